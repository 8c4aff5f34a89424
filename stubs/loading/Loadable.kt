// Stands in for ExoPlayer's SequenceableLoader (the thing asking to continue loading).
package loading

interface Loadable
