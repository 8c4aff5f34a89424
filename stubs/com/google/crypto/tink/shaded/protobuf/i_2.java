// Stands in for LiteralByteString (minified protobuf name): copyFrom hands on to protobuf-java's ByteString.
package com.google.crypto.tink.shaded.protobuf;

public final class i_2 extends h_2 {
    private i_2(com.google.protobuf.ByteString bytes) { super(bytes); }
    public static h_2 e(byte[] data, int offset, int length) {
        return new i_2(com.google.protobuf.ByteString.copyFrom(data, offset, length));
    }
}
