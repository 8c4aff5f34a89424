// Stands in for Apache Tika's ExternalParser ignoreStream lambda: drains a process stream to its end.
package org.apache.tika.parser.external;

import java.io.InputStream;

public class ExternalParser {
    public static void b(Process process, InputStream in) {
        byte[] buffer = new byte[4096];
        try {
            while (in.read(buffer) != -1) {
                // discarded
            }
        } catch (Exception ignored) {
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
