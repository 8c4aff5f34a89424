// Stands in for a minified holder whose second field is the adapter that leads to the recorders.
package app.dispatch;

import app.transport.DispatchAdapter;

public class AdapterHolder {
    public Object first;
    public DispatchAdapter second;

    public AdapterHolder(Object first, DispatchAdapter second) {
        this.first = first;
        this.second = second;
    }
}
