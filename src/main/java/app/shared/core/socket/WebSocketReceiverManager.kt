package app.shared.core.socket

/**
 * Holds the socket's message receiver, to which screens add named listeners.
 */
class WebSocketReceiverManager private constructor() {

    private val receiver = Receiver()

    fun getReceiver(): Receiver = receiver

    /**
     * The named listeners of socket messages; a name is listed once.
     */
    class Receiver {
        private val listeners = LinkedHashMap<String, WebSocketMessageListener>()

        @Synchronized
        fun hasListener(name: String): Boolean = listeners.containsKey(name)

        @Synchronized
        fun addListener(name: String, listener: WebSocketMessageListener) {
            listeners[name] = listener
        }

        @Synchronized
        fun removeListener(name: String) {
            listeners.remove(name)
        }

        /** Hands a message code to every listener. */
        fun onMessage(code: String?) {
            val current = synchronized(this) { listeners.values.toList() }
            current.forEach { it.onMessage(code) }
        }
    }

    companion object {
        private val INSTANCE = WebSocketReceiverManager()

        @JvmStatic
        fun getInstance(): WebSocketReceiverManager = INSTANCE
    }
}
