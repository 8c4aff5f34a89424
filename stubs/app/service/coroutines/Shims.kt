// Stands in for kotlinx.coroutines' CoroutineScope.coroutineContext, CoroutineContext.get/plus, FlowCollector.emit and Deferred.await under their minified names: they hand on to the real ones.
package app.service.coroutines

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

fun CoroutineScope.g(): CoroutineContext = coroutineContext

fun <E : CoroutineContext.Element> CoroutineContext.q(key: CoroutineContext.Key<E>): E? = get(key)

fun CoroutineContext.j(added: CoroutineContext): CoroutineContext = plus(added)

suspend fun FlowCollector<Any?>.h(value: Any?) = emit(value)

suspend fun CompletableDeferred<Any?>.Z(): Any? = await()
