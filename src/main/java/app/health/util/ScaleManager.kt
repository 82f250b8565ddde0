package app.health.util

import app.health.api.HealthApi
import com.zendemex.health.bean.TitleListData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 测评量表: the scale categories (/scale/getCategory), loaded once at the start (SplashActivity)
 * and kept for the test screens.
 */
class ScaleManager private constructor() {

    @Volatile
    var categories: List<TitleListData>? = null
        private set

    fun loadScale() {
        GlobalScope.launch(Dispatchers.IO) {
            val bean = kotlin.runCatching { HealthApi.psychologicalApi.getCategory() }.getOrNull()
            if (bean != null && bean.result == 1) {
                categories = bean.data
            }
        }
    }

    companion object {
        private val instance = ScaleManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
