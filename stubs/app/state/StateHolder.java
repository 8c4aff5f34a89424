// Stands in for a listener registry's state, cleared under its lock.
package app.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateHolder {
    public final Object lock = new Object();
    public final List<Object> callbacks = new ArrayList<>();
    public final List<Object> pending = new ArrayList<>();
    public final List<Object> active = new ArrayList<>();
    public final Map<Object, Object> results = new HashMap<>();
    public int count;
}
