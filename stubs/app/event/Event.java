// Stands in for an event posted to a dispatcher.
package app.event;

public class Event {}
