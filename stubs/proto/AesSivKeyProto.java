// Stands in for Tink's AesSivKey proto message: hands on to com.google.crypto.tink.proto.AesSivKey.
package proto;

import com.google.crypto.tink.shaded.protobuf.h_2;
import com.google.crypto.tink.shaded.protobuf.w_2;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

public final class AesSivKeyProto {
    private com.google.crypto.tink.proto.AesSivKey proto = com.google.crypto.tink.proto.AesSivKey.getDefaultInstance();

    public static AesSivKeyProto parseFrom(h_2 value, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
        AesSivKeyProto key = new AesSivKeyProto();
        key.proto = com.google.crypto.tink.proto.AesSivKey.parseFrom(value.bytes, registry);
        return key;
    }
    public static w_2 newBuilder() { return new w_2(new AesSivKeyProto()); }
    public static void setKeyValue(AesSivKeyProto key, h_2 value) { key.proto = key.proto.toBuilder().setKeyValue(value.bytes).build(); }
    public int getVersion() { return proto.getVersion(); }
    public h_2 getKeyValue() { return new h_2(proto.getKeyValue()); }
    public h_2 f() { return new h_2(proto.toByteString()); }
}
