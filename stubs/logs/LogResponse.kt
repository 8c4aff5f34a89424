// Stands in for data transport's LogResponse, parsed from the server's JSON.
package logs

import android.util.JsonReader
import android.util.JsonToken
import java.io.Reader

class LogResponse(@JvmField val nextRequestWaitMillis: Long) {
    companion object {
        @JvmStatic
        fun parse(reader: Reader): LogResponse {
            val json = JsonReader(reader)
            try {
                json.beginObject()
                while (json.hasNext()) {
                    if (json.nextName() == "nextRequestWaitMillis") {
                        return LogResponse(if (json.peek() == JsonToken.STRING) json.nextString().toLong() else json.nextLong())
                    }
                    json.skipValue()
                }
                throw java.io.IOException("Response is missing nextRequestWaitMillis")
            } finally {
                json.close()
            }
        }
    }
}
