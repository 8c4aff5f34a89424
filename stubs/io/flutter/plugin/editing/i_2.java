// Stands in for CameraX's ImageReaderProxy (a Flutter-renamed class): the image source handed to a result consumer.
package io.flutter.plugin.editing;

public interface i_2 {
}
