// Stands in for ExoPlayer's SequenceableLoader.Callback.
package loading

interface LoaderCallback {
    fun onLoadRequested(listener: Loadable)
}
