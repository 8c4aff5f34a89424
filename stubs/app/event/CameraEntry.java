// Stands in for CameraX's camera presence entry (camera identifiers plus optional info).
package app.event;

import java.util.List;

public class CameraEntry {
    public final List aliases;
    public final Object info;

    public CameraEntry(List aliases, Object info) {
        this.aliases = aliases;
        this.info = info;
    }

    @Override
    public String toString() {
        return "CameraEntry" + aliases;
    }
}
