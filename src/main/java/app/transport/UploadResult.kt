package app.transport

import java.net.URL

/** Outcome of one upload: the HTTP status, a redirect target and the server's next wait. */
data class UploadResult(val status: Int, val redirectUrl: URL?, val nextRequestWaitMillis: Long)
