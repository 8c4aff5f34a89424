// Stands in for Tink's SecretBytes: the key bytes (data) behind an access kind.
package secrets;

public final class SecretBytes {
    public final Object data;
    public final int kind;
    public SecretBytes(Object data, int kind) { this.data = data; this.kind = kind; }
}
