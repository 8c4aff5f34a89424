// Stands in for Media3 audio buffer spec: its buffer size in bytes.
package audio;

public final class ClientHolder {
    public final int bufferSize;
    public ClientHolder(int bufferSize) { this.bufferSize = bufferSize; }
}
