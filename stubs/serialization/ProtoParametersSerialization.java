// Stands in for Tink's ProtoParametersSerialization: a key template.
package serialization;

import proto.KeyTemplate;

public final class ProtoParametersSerialization implements Serialization {
    public final KeyTemplate keyTemplate;
    private ProtoParametersSerialization(KeyTemplate keyTemplate) { this.keyTemplate = keyTemplate; }
    public static ProtoParametersSerialization create(KeyTemplate keyTemplate) { return new ProtoParametersSerialization(keyTemplate); }
}
