// Stands in for Tink's AesSivKeyFormat proto message: hands on to com.google.crypto.tink.proto.AesSivKeyFormat.
package proto;

import com.google.crypto.tink.shaded.protobuf.h_2;
import com.google.crypto.tink.shaded.protobuf.w_2;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class AesSivKeyFormat {
    private com.google.crypto.tink.proto.AesSivKeyFormat proto = com.google.crypto.tink.proto.AesSivKeyFormat.getDefaultInstance();

    public static AesSivKeyFormat parseFrom(h_2 value, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        AesSivKeyFormat format = new AesSivKeyFormat();
        format.proto = com.google.crypto.tink.proto.AesSivKeyFormat.parseFrom(value.bytes, registry);
        return format;
    }
    public static w_2 newBuilder() { return new w_2(new AesSivKeyFormat()); }
    public static void setKeySize(AesSivKeyFormat format, int keySize) { format.proto = format.proto.toBuilder().setKeySize(keySize).build(); }
    public int getVersion() { return proto.getVersion(); }
    public int getKeySize() { return proto.getKeySize(); }
    public h_2 f() { return new h_2(proto.toByteString()); }
}
