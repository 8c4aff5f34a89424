// Stands in for a media packet handed to the player controller.
package app.packet;

public class Packet {}
