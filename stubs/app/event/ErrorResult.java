// Stands in for a failure wrapper handed to subscribers and completers.
package app.event;

public class ErrorResult {
    public final Throwable error;

    public ErrorResult(Throwable error) {
        this.error = error;
    }
}
