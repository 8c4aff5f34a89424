// Stands in for Flutter's FlutterPlugin and its FlutterPluginBinding (the application context and the binary messenger).
package io.flutter.embedding.engine.plugins;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /**
     * Unlike Flutter's binding, this one offers no engine, texture registry, platform view or
     * assets getters.
     */
    final class FlutterPluginBinding {
        private final android.content.Context applicationContext;
        private final BinaryMessenger binaryMessenger;

        public FlutterPluginBinding(android.content.Context applicationContext, BinaryMessenger binaryMessenger) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
        }

        public android.content.Context getApplicationContext() { return applicationContext; }

        public BinaryMessenger getBinaryMessenger() { return binaryMessenger; }
    }
}
