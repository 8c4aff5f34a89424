// Stands in for the broadcast flow's filter spec: b adds its actions to an IntentFilter.
package ub

import android.content.IntentFilter

class l_2(private vararg val actions: String) {
    fun b(filter: IntentFilter) {
        actions.forEach { filter.addAction(it) }
    }
}
