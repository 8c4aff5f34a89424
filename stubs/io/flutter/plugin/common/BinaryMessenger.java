// Stands in for Flutter's BinaryMessenger: the engine's messenger a channel is opened on (no member of it is called here).
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
