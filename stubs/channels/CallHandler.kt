// Stands in for Flutter's MethodChannel.MethodCallHandler.
package channels

import calls.CallData
import imaging.ResultCallback

interface CallHandler {
    fun handleMethodCall(call: CallData, result: ResultCallback)
}
