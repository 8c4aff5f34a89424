package flows

/** The same gate as [ConnectionFlow]: a source's results, skipping the empty (null) state. */
typealias MappedFlow<T> = ConnectionFlow<T>
