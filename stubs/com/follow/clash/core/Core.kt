// Stands in for the proxy core the app loads natively: keeps real state (started, options, the config it was last given, reloads, actions) and pushes its events to listeners.
package com.follow.clash.core

import java.util.concurrent.CopyOnWriteArrayList

object Core {
    @Volatile @JvmStatic var started: Boolean = false
        private set
    @Volatile @JvmStatic var options: Any? = null
        private set
    @Volatile @JvmStatic var config: Map<String, Any?>? = null
        private set
    @Volatile @JvmStatic var reloads: Int = 0
        private set
    @Volatile @JvmStatic var shutDown: Boolean = false
        private set
    private val listeners = CopyOnWriteArrayList<(String) -> Unit>()

    @JvmStatic fun addListener(listener: (String) -> Unit) { listeners.add(listener) }
    @JvmStatic fun removeListener(listener: (String) -> Unit) { listeners.remove(listener) }
    private fun event(name: String) = listeners.forEach { it(name) }

    /** Starts the core with its options; a second start while running changes nothing. */
    @JvmStatic @Synchronized fun start(options: Any?): Boolean {
        if (started) return false
        this.options = options; started = true; shutDown = false; event("started")
        return true
    }

    @JvmStatic @Synchronized fun stop(): Boolean {
        if (!started) return false
        started = false; event("stopped")
        return true
    }

    /** Keeps [config] as the one the core runs with. */
    @JvmStatic fun configure(config: Map<String, Any?>) { this.config = config }

    /** Reloads the config; a stopped core refuses. */
    @JvmStatic @Synchronized fun reload(): Boolean {
        if (!started) return false
        reloads++; event("reloaded")
        return true
    }

    @JvmStatic @Synchronized fun shutdown() {
        started = false; shutDown = true; options = null; event("shutdown")
    }

    /** Runs an action and sends its answer to the listeners; a null or blank action is answered with an error text. */
    @JvmStatic fun invokeAction(action: String?): String {
        val answer = if (action.isNullOrBlank()) "error: empty action" else "ok:$action"
        event(answer)
        return answer
    }

    /** The state as the core reports it. */
    @JvmStatic fun state(): String = if (started) "running" else "stopped"

    /** Sends a traffic/log message from the core to its listeners. */
    @JvmStatic fun push(message: String) = event(message)
}
