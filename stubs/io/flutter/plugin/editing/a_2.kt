// Stands in for a minified Flutter editing callback with one no-argument member.
package io.flutter.plugin.editing

interface a_2 {
    fun c()
}
