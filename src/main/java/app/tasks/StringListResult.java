/*
 * Immutable pair of a string value and the EncodingType that tells how it was encoded, with
 * equality, hashing and a text form based on both fields.
 */
package app.tasks;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class StringListResult {
    public final String jsonEncodedValue;
    public final EncodingType type;

    public StringListResult(String str, EncodingType encodingType) {
        // getClass() makes a null type fail with NullPointerException; the string itself may be
        // null.
        encodingType.getClass();
        this.jsonEncodedValue = str;
        this.type = encodingType;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only an object of exactly this class can be equal. Both fields are then compared with
        // null-safe equality, so two null strings match.
        if (obj == null || !obj.getClass().equals(StringListResult.class)) {
            return false;
        }
        boolean equals;
        if (this == obj) {
            equals = true;
        } else {
            StringListResult stringListResult = (StringListResult) obj;
            if (!Intrinsics.areEqual(this.jsonEncodedValue, stringListResult.jsonEncodedValue)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.type, stringListResult.type)) {
                return false;
            }
            equals = true;
        }
        return equals;
    }

    @Override
    public final int hashCode() {
        // This computes (classHash * 31 + valueHash) * 31 + typeHash, and a null field hashes
        // as 0.
        return Objects.hashCode(this.type) + ((Objects.hashCode(this.jsonEncodedValue) + (StringListResult.class.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "StringListResult(jsonEncodedValue=" + this.jsonEncodedValue + ", type=" + this.type + ")";
    }
}
