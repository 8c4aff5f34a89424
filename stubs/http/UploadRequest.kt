// Stands in for CctTransportBackend.HttpRequest (url, batch, optional API key).
package http

import java.net.URL
import logs.LogBatch

class UploadRequest(@JvmField val url: URL, @JvmField val batch: LogBatch, @JvmField val apiKey: String?)
