/*
 * Keeps one shared map from observer keys to PlaybackCallback instances, reached through a
 * singleton that is created lazily.
 */
package app.notification

import java.util.HashMap

class ListenerHub {
    private val listeners = HashMap<String, PlaybackCallback>()

    companion object {
        private var instance: ListenerHub? = null
        // Synchronized so that two threads calling at the same time cannot each create their own
        // instance.
        @Synchronized
        fun getInstance(): ListenerHub {
            if (instance == null) {
                instance = ListenerHub()
            }
            return instance!!
        }
    }


    /**
     * The first listener registered for a key wins, and later adds with that key are ignored, so
     * call removeListener before replacing one.
     */
    fun addListener(observer: String, listener: PlaybackCallback) {
        if (!listeners.containsKey(observer)) {
            listeners[observer] = listener
        }
    }

    fun removeListener(observer: String) {
        if (listeners.containsKey(observer)) {
            listeners.remove(observer)
        }
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Returns the live map, so any change made through it skips the first-wins rule.
     */
    fun getListeners(): HashMap<String, PlaybackCallback> {
        return listeners
    }

}
