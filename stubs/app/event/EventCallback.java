// Stands in for a callback handed to a consumer.
package app.event;

public interface EventCallback {}
