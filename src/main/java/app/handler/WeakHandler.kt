package app.handler

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

class WeakHandler<T>(looper: Looper, reference: T) : Handler(looper) {

    // Held weakly so the handler does not keep its owner alive
    private val reference: WeakReference<T> = WeakReference(reference)

    /**
     * The reference is returned rather than its value; get() gives null once the owner has been
     * collected.
     */
    fun getReference() = reference
}
