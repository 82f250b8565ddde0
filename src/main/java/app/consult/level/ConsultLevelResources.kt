/*
 * Maps a consultant level number to a display name, a title, a colour and several drawable
 * resources, and returns null where a level has no entry. Levels 1 to 4 are named by the constants
 * and appear in every lookup except getIdentityIconRes, which skips level 1. getLevelName also
 * names levels 5 to 8, which every other lookup and isValidLevel reject. Each function is an
 * independent when lookup with no shared state, so callers must handle a null result themselves.
 */
package app.consult.level

import com.zendemex.base.R as BaseR
import com.zendemex.health.R

/**
 * 咨询师等级资源和字符串映射
 *
 * 本类为单例对象，按等级值返回对应的资源ID和名称。
 */
object ConsultLevelResources {

    /**
     * 咨询师等级常量
     */
    const val LEVEL_STUDY = 1    // 实习等级
    const val LEVEL_LITTLE = 2   // 初级等级
    const val LEVEL_MIDDLE = 3   // 中级等级
    const val LEVEL_DEEP = 4     // 资深等级

    /**
     * 获取等级对应的名称
     * @param level 等级值
     * @return 等级名称，未知等级返回null
     */
    fun getLevelName(level: Int): String? {
        // Levels 1 to 4 match the constants, while 5 to 8 appear as bare numbers that have no
        // constant.
        return when (level) {
            LEVEL_STUDY -> "实习"
            LEVEL_LITTLE -> "初级"
            LEVEL_MIDDLE -> "中级"
            LEVEL_DEEP -> "资深"
            // Levels 5 to 8 have names only here; every other lookup in this object gives null for
            // them.
            5 -> "医生"
            6 -> "专家"
            7 -> "督导师"
            8 -> "治疗师"
            else -> null
        }
    }

    /**
     * 获取等级对应的颜色资源ID
     * @param level 等级值
     * @return 颜色资源ID，未知等级返回null
     */
    fun getColorRes(level: Int): Int? {
        // Colour IDs come from the base module's R, while the drawable lookups below use the app
        // module's R.
        return when (level) {
            LEVEL_STUDY -> BaseR.color.color_FFA81B
            LEVEL_LITTLE -> BaseR.color.color_D59E66
            LEVEL_MIDDLE -> BaseR.color.color_90A2BE
            LEVEL_DEEP -> BaseR.color.color_DAAE54
            else -> null
        }
    }

    /**
     * 获取等级对应的人像图标资源ID
     * @param level 等级值
     * @return 图标资源ID，未知等级返回null
     */
    fun getConsultIconRes(level: Int): Int? {
        return when (level) {
            LEVEL_STUDY -> R.drawable.app_icon_consult_learn
            LEVEL_LITTLE -> R.drawable.app_icon_consult_chu
            LEVEL_MIDDLE -> R.drawable.app_icon_consult_zhong
            LEVEL_DEEP -> R.drawable.app_icon_consult_zi
            else -> null
        }
    }

    /**
     * 获取等级对应的身份图标资源ID
     * @param level 等级值
     * @return 身份图标资源ID，实习等级及未知等级返回null
     */
    fun getIdentityIconRes(level: Int): Int? {
        // Unlike getGouIdentityIconRes, this lookup has no level 1 entry, so level 1 falls through
        // to null.
        return when (level) {
            LEVEL_LITTLE -> R.drawable.app_icon_consult_identity_chu
            LEVEL_MIDDLE -> R.drawable.app_icon_consult_identity_zhong
            LEVEL_DEEP -> R.drawable.app_icon_consult_identity_zi
            else -> null
        }
    }

    /**
     * 获取等级对应的 gou 系列身份图标资源ID
     * @param level 等级值
     * @return 身份图标资源ID，未知等级返回null
     */
    fun getGouIdentityIconRes(level: Int): Int? {
        return when (level) {
            LEVEL_STUDY -> R.drawable.app_icon_consult_identity_gou_learn
            LEVEL_LITTLE -> R.drawable.app_icon_consult_identity_gou_chu
            LEVEL_MIDDLE -> R.drawable.app_icon_consult_identity_gou_zh
            LEVEL_DEEP -> R.drawable.app_icon_consult_identity_gou_zi
            else -> null
        }
    }

    /**
     * 获取等级对应的箭头图标资源ID
     * @param level 等级值
     * @return 箭头图标资源ID，未知等级返回null
     */
    fun getIdentityArrowRes(level: Int): Int? {
        return when (level) {
            LEVEL_STUDY -> R.drawable.app_icon_consult_identity_learn_arrow
            LEVEL_LITTLE -> R.drawable.app_icon_consult_identity_chu_arrow
            LEVEL_MIDDLE -> R.drawable.app_icon_consult_identity_zhong_arrow
            LEVEL_DEEP -> R.drawable.app_icon_consult_identity_zi_arrow
            else -> null
        }
    }

    /**
     * 获取等级对应的背景图片资源ID
     * @param level 等级值
     * @return 背景图片资源ID，未知等级返回null
     */
    fun getBackgroundRes(level: Int): Int? {
        return when (level) {
            LEVEL_STUDY -> R.drawable.app_bg_consult_learn
            LEVEL_LITTLE -> R.drawable.app_bg_consult_chu
            LEVEL_MIDDLE -> R.drawable.app_bg_consult_zhong
            LEVEL_DEEP -> R.drawable.app_bg_consult_zi
            else -> null
        }
    }

    /**
     * 获取等级对应的咨询师称号
     * @param level 等级值
     * @return 咨询师称号，未知等级返回null
     */
    fun getConsultantTitle(level: Int): String? {
        return when (level) {
            // Level 0 is listed on its own, but it gets the same null as any unknown level.
            0 -> null
            LEVEL_STUDY -> "实习咨询师"
            LEVEL_LITTLE -> "初级咨询师"
            LEVEL_MIDDLE -> "中级咨询师"
            LEVEL_DEEP -> "资深咨询师"
            else -> null
        }
    }

    /**
     * 验证等级是否有效
     * @param level 等级值
     * @return true表示等级有效，false表示无效
     */
    fun isValidLevel(level: Int): Boolean {
        // Only 1 to 4 pass, so a level can have a name and still fail; for example, 5 is named
        // "医生" by getLevelName but returns false here.
        return level == LEVEL_STUDY ||
               level == LEVEL_LITTLE ||
               level == LEVEL_MIDDLE ||
               level == LEVEL_DEEP
    }
}
