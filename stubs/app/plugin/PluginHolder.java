// Stands in for the file picker plug-in's result holder.
package app.plugin;

import imaging.ResultCallback;

public class PluginHolder {
    public final ResultCallback callback;

    public PluginHolder(ResultCallback callback) {
        this.callback = callback;
    }
}
