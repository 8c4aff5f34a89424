// Stands in for ResourcesCompat.FontCallback: receives a retrieved typeface.
package app.ui;

import android.graphics.Typeface;

public interface TypefaceCallback {
    void apply(Typeface typeface);
}
