// Stand-in for room-ktx's CoroutinesRoom (not served by Maven Central): runs a DAO's callable off the caller's thread.
package androidx.room

import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoroutinesRoom private constructor() {

    companion object {

        @JvmStatic
        suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>): R =
            withContext(Dispatchers.IO) {
                if (inTransaction) db.runInTransaction(callable) else callable.call()
            }
    }
}
