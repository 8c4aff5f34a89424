// Stands in for a selection model: the selected index, -1 for none.
package selection

class SelectionState {
    @JvmField
    var selectedIndex: Int = -1

    fun select(index: Int) {
        selectedIndex = index
    }
}
