// Stands in for Flutter's BinaryMessenger: what channels send on.
package engine

interface MessageBus
