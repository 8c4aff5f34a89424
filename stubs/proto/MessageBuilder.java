// Stands in for protobuf's GeneratedMessageLite.Builder as Tink's messages use it: instance is the message being built.
package proto;

public class MessageBuilder {
    public Object instance;
    public MessageBuilder(Object message) { this.instance = message; }
    // The message is only ever held by this builder, so writes go to it directly.
    public final void copyOnWrite() { }
    public final Object build() { return instance; }
}
