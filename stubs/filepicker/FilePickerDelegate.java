// Stands in for the file_picker plugin's FilePickerDelegate: the pending save (bytes, directory, file name), its result and the event stream's emitter.
package filepicker;

import android.content.Context;
import channels.EventEmitter;
import io.flutter.plugin.common.MethodChannel;

public class FilePickerDelegate {
    public final Context context;
    public byte[] pendingData;
    public String directory;
    public String fileName;
    /** The picker status stream's emitter; null while nobody listens. */
    public EventEmitter emitter;
    /** The reply of the pending call; cleared once answered. */
    public MethodChannel.Result pendingResult;

    public FilePickerDelegate(Context context) {
        this.context = context;
    }

    /** Answers the pending call with the picked (or saved) path. */
    public void onPathPicked(String path) {
        MethodChannel.Result result = pendingResult;
        pendingResult = null;
        if (result != null) {
            result.success(path);
        }
    }

    /** Answers the pending call with an error. */
    public void onError(String code, String message) {
        MethodChannel.Result result = pendingResult;
        pendingResult = null;
        if (result != null) {
            result.error(code, message, null);
        }
    }
}
