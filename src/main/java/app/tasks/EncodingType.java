/*
 * Names three ways a string value can be encoded, each with a fixed integer code from 0 to 2.
 */
package app.tasks;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EncodingType {
    PLATFORM_ENCODED(0),
    JSON_ENCODED(1),
    UNEXPECTED_STRING(2);
    
    public static final EncodingCompanion Companion = new EncodingCompanion();
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Code given in the constant's declaration and returned by getRaw: PLATFORM_ENCODED is 0 and
     * UNEXPECTED_STRING is 2.
     */
    private final int raw;

    EncodingType(int i) {
        this.raw = i;
    }

    public final int getRaw() {
        return this.raw;
    }
}
