// Stands in for CameraX's ResolutionInfo internal value: resolution, crop rectangle and rotation, compared by value.
package camera

import android.graphics.Rect
import android.util.Size

data class ResolutionData(val resolution: Size, val cropRect: Rect, val rotationDegrees: Int)
