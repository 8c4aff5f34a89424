// Stands in for the RTSP session's error listener.
package app.log;

import java.util.ArrayList;
import java.util.List;

public class ErrorSink {
    public final List<String> reports = new ArrayList<>();

    public void report(String message, Throwable cause) {
        reports.add(message);
    }
}
