// Stands in for Tink's Key base class.
package base;

public abstract class Key {
}
