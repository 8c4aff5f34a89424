// Stands in for Dex-reader invalid-data exception: message formatted from its arguments.
package exceptions;

public class InvalidDataException extends RuntimeException {
    public InvalidDataException(Throwable cause, String format, Object... args) {
        super(String.format(format, args), cause);
    }
}
