/*
 * Builds mood and mood-reason entries for selection lists from the cached basic config. Each entry
 * pairs a text from basic.mood or basic.moodReason with a local PNG under AppDirectories'
 * moodPath. The type chooses both the map and the file prefix. getMoodImages asks getMoodImage for
 * each index from 1 to the map's size.
 */
package app.util2

import android.net.Uri
import app.common.AppConstants
import app.health.util.AppDirectories
import app.health.util.HealthLog
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.bean.MoodImageAndContentBean
import java.io.File

object MoodImageProvider {
    fun getMoodImages(type: Int): List<MoodImageAndContentBean> {
        val list: MutableList<MoodImageAndContentBean> = ArrayList()
        // Without basic config, or for a type other than the four roles, the list comes back
        // empty.
        if (CurrentData.getConfigCache().get().basic != null) {
            if (type == AppConstants.ROLE_ONE || type == AppConstants.ROLE_TWO) {
                // Indices are 1-based and become string keys, so a map of size 3 is read with keys
                // "1", "2" and "3".
                for (i in 1..CurrentData.getConfigCache().get().basic.mood.size) {
                    list.add(getMoodImage(type, i))
                }
            } else if (type == AppConstants.ROLE_THREE || type == AppConstants.ROLE_FOUR) {
                for (i in 1..CurrentData.getConfigCache().get().basic.moodReason.size) {
                    list.add(getMoodImage(type, i))
                }
            }
        }
        return list
    }

    fun getMoodImage(type: Int, i: Int): MoodImageAndContentBean {
        return try {
            // The path is plain string concatenation of moodPath and the file name. For example,
            // ROLE_TWO with i = 2 yields moodPath followed by "m_s_2.png".
            val basicPath = AppDirectories.getInstance().moodPath
            if (type == AppConstants.ROLE_ONE) {
                //app传来的图片
                MoodImageAndContentBean(
                    CurrentData.getConfigCache().get().basic.mood[i.toString() + ""]!!,
                    i,
                    Uri.fromFile(File(basicPath + "m_" + i + ".png")),
                    false
                )
            }  else if (type == AppConstants.ROLE_TWO) {
                //app传来的图片（选中状态）
                MoodImageAndContentBean(
                    CurrentData.getConfigCache().get().basic.mood[i.toString() + ""]!!,
                    i,
                    Uri.fromFile(File(basicPath + "m_s_" + i + ".png")),
                    false
                )
            } else if (type == AppConstants.ROLE_THREE) {
                //app传来的图片  原因
                MoodImageAndContentBean(
                    CurrentData.getConfigCache().get().basic.moodReason[i.toString() + ""]!!,
                    i,
                    Uri.fromFile(File(basicPath + "reason_" + i + ".png")),
                    false
                )
            } else if (type == AppConstants.ROLE_FOUR) {
                //app传来的图片 原因（选中状态）
                MoodImageAndContentBean(
                    CurrentData.getConfigCache().get().basic.moodReason[i.toString() + ""]!!,
                    i,
                    Uri.fromFile(File(basicPath + "reason_select_" + i + ".png")),
                    false
                )
            } else {
                // Unknown types resolve like ROLE_ONE: mood text with the "m_" image.
                MoodImageAndContentBean(
                    CurrentData.getConfigCache().get().basic.mood[i.toString() + ""]!!,
                    i,
                    Uri.fromFile(File(basicPath + "m_" + i + ".png")),
                    false
                )
            }
        } catch (e: Exception) {
            // Any exception lands here, including the one thrown by !! when a key is missing from
            // the map. The failure is logged with the type and index.
            HealthLog.error(
                "devtag--",
                "    获取图片异常,没有图片资源什么的  图片类型 type = $type  图片编号i = $i"
            )

            // The fallback entry always carries index 1 and a placeholder text, regardless of the
            // requested index.
            MoodImageAndContentBean(
                "未匹配",
                1,
                Uri.parse("http://no.png"),
                false
            )
        }
    }
}
