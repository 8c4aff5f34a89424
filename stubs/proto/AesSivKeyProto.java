// Stands in for Tink's AesSivKey proto message: hands on to com.google.crypto.tink.proto.AesSivKey.
package proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class AesSivKeyProto {
    private com.google.crypto.tink.proto.AesSivKey proto = com.google.crypto.tink.proto.AesSivKey.getDefaultInstance();

    public static AesSivKeyProto parseFrom(ByteString value, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        AesSivKeyProto key = new AesSivKeyProto();
        key.proto = com.google.crypto.tink.proto.AesSivKey.parseFrom(value, registry);
        return key;
    }
    public static MessageBuilder newBuilder() { return new MessageBuilder(new AesSivKeyProto()); }
    public static void setKeyValue(AesSivKeyProto key, ByteString value) { key.proto = key.proto.toBuilder().setKeyValue(value).build(); }
    public int getVersion() { return proto.getVersion(); }
    public ByteString getKeyValue() { return proto.getKeyValue(); }
    public ByteString toByteString() { return proto.toByteString(); }
}
