// Stands in for the broadcast flow's filter spec: addTo adds its actions to an IntentFilter.
package broadcasts

import android.content.IntentFilter

class BroadcastActions(private vararg val actions: String) {
    fun addTo(filter: IntentFilter) {
        actions.forEach { filter.addAction(it) }
    }
}
