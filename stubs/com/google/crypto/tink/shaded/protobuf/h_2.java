// Stands in for ByteString (minified protobuf name): wraps protobuf-java's ByteString, which Tink uses.
package com.google.crypto.tink.shaded.protobuf;

public class h_2 {
    public final com.google.protobuf.ByteString bytes;
    public h_2(com.google.protobuf.ByteString bytes) { this.bytes = bytes; }
    public final int size() { return bytes.size(); }
    public final byte[] g() { return bytes.toByteArray(); }
    @Override public boolean equals(Object o) { return o instanceof h_2 && ((h_2) o).bytes.equals(bytes); }
    @Override public int hashCode() { return bytes.hashCode(); }
}
