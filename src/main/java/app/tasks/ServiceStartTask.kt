package app.tasks

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.follow.clash.service.models.VpnOptions
import coroutines.ServiceCall
import coroutines.ServiceLaunchRequest
import coroutines.ServiceLauncher
import events.ServiceEventSink
import flows.ConnectionFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import core.VpnHost

// Writes a long value under the given key into the holder's preference store.
internal fun storeLong(
    key: String,
    holder: PreferenceHolder,
    value: Long,
): suspend CoroutineScope.() -> Unit = {
    val preferenceKey = longPreferencesKey(key)
    holder.context.dataStore.edit { preferences ->
        preferences[preferenceKey] = value
    }
}

// Waits for the first result of the host; a missing payload or an empty
// response is reported with the accompanying error message.
internal fun awaitResult(
    host: VpnHost,
    timeout: Long,
): suspend CoroutineScope.() -> Any = {
    val (payload, error) = ConnectionFlow(host.pending, 10).first()
    val response = if (payload != null) {
        // Runs the call on the Default dispatcher with the payload and timeout. A null response
        // also ends in the exception below.
        withContext(Dispatchers.Default, ServiceCall(payload, timeout))
    } else {
        // Without a payload the call is skipped, so the thrown message is the paired error, which
        // may itself be null.
        null
    }
    response ?: throw Exception(error as String?)
}

/**
 * Only builds the block; nothing launches until it is invoked in a coroutine scope, and its result
 * may be null.
 */
internal fun startService(
    sink: ServiceEventSink,
    options: VpnOptions,
    timeout: Long,
): suspend CoroutineScope.() -> Any? = {
    ServiceLauncher.launch(ServiceLaunchRequest(sink, options, timeout))
}
