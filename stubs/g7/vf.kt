// Stands in for kotlin.io readText(File) in UTF-8.
package g7

object vf {
    @JvmStatic fun a(file: java.io.File): String = file.readText()
}
