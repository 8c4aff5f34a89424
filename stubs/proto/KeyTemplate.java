// Stands in for Tink's KeyTemplate proto message (type URL, value, output prefix type).
package proto;

import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.h_2;

public final class KeyTemplate {
    String typeUrl = "";
    h_2 value = new h_2(com.google.protobuf.ByteString.EMPTY);
    OutputPrefixType outputPrefixType = OutputPrefixType.UNKNOWN_PREFIX;

    public static KeyTemplateBuilder newBuilder() { return new KeyTemplateBuilder(new KeyTemplate()); }
    public String getTypeUrl() { return typeUrl; }
    public h_2 getValue() { return value; }
    public OutputPrefixType getOutputPrefixType() { return outputPrefixType; }
}
