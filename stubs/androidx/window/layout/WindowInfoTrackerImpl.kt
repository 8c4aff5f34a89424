// Stands in for androidx.window's WindowInfoTrackerImpl (plain stand-in): its windowBackend.
package androidx.window.layout

import androidx.window.layout.adapter.WindowBackend

class WindowInfoTrackerImpl(@JvmField val windowBackend: WindowBackend = WindowBackend())
