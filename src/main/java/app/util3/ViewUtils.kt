/*
 * Breadth-first search of a view tree for the first view of a given class.
 */
package app.util3

import android.view.View
import android.view.ViewGroup
import java.util.ArrayDeque
import java.util.Deque

@Suppress("unused")
object ViewUtils {
    /** Callers reach the object as ViewUtils.instance. */
    @JvmField
    val instance = this


    fun <T> findViewByType(root: ViewGroup?, cls: Class<T>): T? {
        if (root == null) {
            return null
        }

        // Views are checked in queue order with the root first, so a shallower match beats a
        // deeper one and, at equal depth, the view queued first wins.
        val deque: Deque<View> = ArrayDeque()
        deque.add(root)

        while (deque.isNotEmpty()) {
            val node = deque.removeFirst()

            if (cls.isInstance(node)) {
                return cls.cast(node)
            }

            if (node is ViewGroup) {
                var i = 0
                val childCount: Int = node.childCount
                while (i < childCount) {
                    deque.add(node.getChildAt(i))
                    i++
                }
            }
        }
        return null
    }
}
