// Stands in for the file picker plug-in's result holder.
package app.plugin;

import io.flutter.plugin.common.MethodChannel;

public class PluginHolder {
    public final MethodChannel.Result callback;

    public PluginHolder(MethodChannel.Result callback) {
        this.callback = callback;
    }
}
