// Stands in for Apache Tika's ExternalEmbedder stream-copy lambda: copies a stream to another.
package org.apache.tika.embedder;

import java.io.InputStream;
import java.io.OutputStream;

public class ExternalEmbedder {
    public static void a(InputStream in, OutputStream out) {
        try {
            in.transferTo(out);
            out.flush();
        } catch (Exception ignored) {
        }
    }
}
