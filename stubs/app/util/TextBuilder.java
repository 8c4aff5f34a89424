// Stands in for Guava's ImmutableList.Builder collecting the lines of an RTSP message.
package app.util;

import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.List;

public class TextBuilder {
    private final List<Object> lines;

    public TextBuilder(int capacity) {
        lines = new ArrayList<>(capacity);
    }

    public TextBuilder appendLine(String line) {
        // A null line fails only at build() in this stub, while Guava's Builder rejects it when
        // added.
        lines.add(line);
        return this;
    }

    public ImmutableList build() {
        return ImmutableList.copyOf(lines);
    }
}
