// Stands in for GeneratedMessageLite.Builder (minified protobuf name): Y is the message being built.
package com.google.crypto.tink.shaded.protobuf;

public class w_2 {
    public Object Y;
    public w_2(Object message) { this.Y = message; }
    // copyOnWrite: the message is only ever held by this builder, so writes go to it directly.
    public final void e() { }
    public final Object b() { return Y; }
}
