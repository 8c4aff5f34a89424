// Stands in for Media3 holder of one value.
package holders;

public final class ValueHolder {
    public Object value;
    public ValueHolder(Object value) { this.value = value; }
}
