// Stands in for Tink error helper: throws GeneralSecurityException with the message.
package primitives;

public final class Errors {
    public static void fail(String message) throws java.security.GeneralSecurityException {
        throw new java.security.GeneralSecurityException(message);
    }
}
