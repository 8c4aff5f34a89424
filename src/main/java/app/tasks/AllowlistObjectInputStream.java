/*
 * Restricts Java deserialization to a fixed set of class names. Before loading, resolveClass
 * checks each class descriptor the stream reads against four names, then hands it to the standard
 * lookup.
 */
package app.tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Only lets string lists and strings be deserialized.
 */
public final class AllowlistObjectInputStream extends ObjectInputStream {
    @Override
    public final Class resolveClass(ObjectStreamClass objectStreamClass) throws IOException, ClassNotFoundException {
        String name;
        // The set is rebuilt on every call. It holds JVM binary names: the fixed-size list
        // returned by Arrays.asList, ArrayList, String, and a String array.
        Set allowedClassNames = SetsKt.setOf(new String[]{"java.util.Arrays$ArrayList", "java.util.ArrayList", "java.lang.String", "[Ljava.lang.String;"});
        if (objectStreamClass == null) {
            name = null;
        } else {
            name = objectStreamClass.getName();
        }
        // A null descriptor gives a null name and skips the check. Any other name outside the set
        // throws ClassNotFoundException before super can load the class.
        if (name != null && !allowedClassNames.contains(name)) {
            throw new ClassNotFoundException(objectStreamClass.getName());
        }
        return super.resolveClass(objectStreamClass);
    }

    public AllowlistObjectInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }
}
