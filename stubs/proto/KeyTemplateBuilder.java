// Stands in for Tink's KeyTemplate.Builder proto builder.
package proto;

import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.h_2;
import com.google.crypto.tink.shaded.protobuf.w_2;

public final class KeyTemplateBuilder extends w_2 {
    KeyTemplateBuilder(KeyTemplate template) { super(template); }
    public void setTypeUrl(String typeUrl) { ((KeyTemplate) Y).typeUrl = typeUrl; }
    public void setValue(h_2 value) { ((KeyTemplate) Y).value = value; }
    public void setOutputPrefixType(OutputPrefixType type) { ((KeyTemplate) Y).outputPrefixType = type; }
}
