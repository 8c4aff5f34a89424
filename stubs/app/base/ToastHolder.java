// Stands in for a library's static holder of the last Toast shown.
package app.base;

import android.widget.Toast;

public final class ToastHolder {
    public static Toast current;

    private ToastHolder() {}
}
