// Stands in for a minified Flutter view callback with one no-argument member.
package io.flutter.view

interface v_2 {
    fun g()
}
