// Stands in for a request object that names a URI.
package app.dispatch;

import android.net.Uri;

public class UploadRequest {
    public final Uri uri;

    public UploadRequest(Uri uri) {
        this.uri = uri;
    }
}
