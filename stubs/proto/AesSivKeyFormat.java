// Stands in for Tink's AesSivKeyFormat proto message: hands on to com.google.crypto.tink.proto.AesSivKeyFormat.
package proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class AesSivKeyFormat {
    private com.google.crypto.tink.proto.AesSivKeyFormat proto = com.google.crypto.tink.proto.AesSivKeyFormat.getDefaultInstance();

    public static AesSivKeyFormat parseFrom(ByteString value, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        AesSivKeyFormat format = new AesSivKeyFormat();
        format.proto = com.google.crypto.tink.proto.AesSivKeyFormat.parseFrom(value, registry);
        return format;
    }
    public static MessageBuilder newBuilder() { return new MessageBuilder(new AesSivKeyFormat()); }
    public static void setKeySize(AesSivKeyFormat format, int keySize) { format.proto = format.proto.toBuilder().setKeySize(keySize).build(); }
    public int getVersion() { return proto.getVersion(); }
    public int getKeySize() { return proto.getKeySize(); }
    public ByteString toByteString() { return proto.toByteString(); }
}
