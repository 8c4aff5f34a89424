// Stands in for a descriptor that carries a set of tags.
package app.desc;

import java.util.LinkedHashSet;
import java.util.Set;

public class Descriptor {
    public final Set<String> tags = new LinkedHashSet<>();
}
