// Stands in for the failure a capture session is closed with.
package app.transport;

public class CaptureFailure {}
