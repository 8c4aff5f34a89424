// Stands in for Tink's ProtoParametersSerialization: a key template.
package serialization;

import proto.KeyTemplate;

public final class Packet implements Serialization {
    public final KeyTemplate proto;
    private Packet(KeyTemplate proto) { this.proto = proto; }
    public static Packet create(KeyTemplate proto) { return new Packet(proto); }
}
