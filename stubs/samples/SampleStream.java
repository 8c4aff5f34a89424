// Stands in for Media3 SampleStream.
package samples;

public interface SampleStream {
    boolean isReady();
    void checkError();
    int readData(media.FormatHolder formatHolder, decoder.InputBuffer buffer, int flags);
    int seek(long timeUs);
}
