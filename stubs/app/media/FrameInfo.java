// Stands in for a frame's info handed to a frame listener.
package app.media;

public class FrameInfo {}
