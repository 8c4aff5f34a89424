// Stands in for Flutter's MethodChannel.MethodCallHandler.
package channels

import calls.CallData
import io.flutter.plugin.common.MethodChannel

interface CallHandler {
    fun handleMethodCall(call: CallData, result: MethodChannel.Result)
}
