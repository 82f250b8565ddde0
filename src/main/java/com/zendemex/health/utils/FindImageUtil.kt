/*
 * Builds mood and mood-reason entries, each pairing a text from the remote config with a local PNG
 * under the configured mood picture path. getListImageByType walks indices 1 to n, where n is the
 * size of the matching config map, and asks getSingleImage for each index. getSingleImage picks a
 * file-name prefix from the type and looks up the text using the index as a string key.
 */
package com.zendemex.health.utils

import android.net.Uri
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.statistics.Constant
import com.zendemex.base.util.CommonConfig
import com.zendemex.base.util.Loger
import com.zendemex.health.bean.MoodImageAndContentBean
import java.io.File

object FindImageUtil {
    fun getListImageByType(type: Int) :MutableList<MoodImageAndContentBean> {
        var  listImage = mutableListOf<MoodImageAndContentBean>()
        // Any type not listed here yields an empty list.
        when(type){
            Constant.MOOD_BIG_Y,Constant.MOOD_BIG_W -> {
                // Assumes the config keys run from "1" to size. A missing key makes getSingleImage
                // return its placeholder entry.
                for (i in 1..CurrentData.remoteConfig().get().basic.mood.size){
                    listImage.add(getSingleImage(type,i))
                }
            }

            Constant.MOOD_REASON_N,Constant.MOOD_REASON_Y -> {
                for (i in 1..CurrentData.remoteConfig().get().basic.moodReason.size){
                    listImage.add(getSingleImage(type,i))
                }
            }

        }
        return listImage
    }

    fun getSingleImage(type: Int,index : Int) : MoodImageAndContentBean{
        try {
            var filePath = CommonConfig.getInstance().moodPicPath;
            var imageUrl = Uri.fromFile(File(filePath +"m_"+index+".png"))
            // Example: MOOD_BIG_W with index 3 gives moodPicPath + "m_s_3.png" and the text stored
            // under mood["3"].
            when(type){
                Constant.MOOD_BIG_Y ->{
                    imageUrl = Uri.fromFile(File(filePath +"m_"+index+".png"))
                    return MoodImageAndContentBean(CurrentData.remoteConfig().get().basic.mood[index.toString()]!!,index, imageUrl,false)
                }

                Constant.MOOD_BIG_W ->{
                    imageUrl = Uri.fromFile(File(filePath +"m_s_"+index+".png"))
                    return MoodImageAndContentBean(CurrentData.remoteConfig().get().basic.mood[index.toString()]!!,index, imageUrl,false)
                }

                Constant.MOOD_REASON_N ->{
                    imageUrl = Uri.fromFile(File(filePath +"reason_"+index+".png"))
                    return MoodImageAndContentBean(CurrentData.remoteConfig().get().basic.moodReason[index.toString()]!!,index, imageUrl,false)
                }

                Constant.MOOD_REASON_Y ->{
                    imageUrl = Uri.fromFile(File(filePath +"reason_select_"+index+".png"))
                    return MoodImageAndContentBean(CurrentData.remoteConfig().get().basic.moodReason[index.toString()]!!,index, imageUrl,false)
                }

            }

            // A type not handled above falls back to the mood text and the "m_" file set before
            // the when.
            return MoodImageAndContentBean(CurrentData.remoteConfig().get().basic.mood[index.toString()]!!,index, imageUrl,false)
        }catch (e : Exception){
            Loger.e("somao--","    获取图片异常,没有图片资源什么的  " + "图片类型 type = "+ type +"  图片编号i = "+ index)
        }

        // This placeholder is returned after any exception, such as a missing key hitting !!. Its
        // index is always 1, whatever index was requested.
        return MoodImageAndContentBean("未匹配",1, Uri.parse("http://no.png"),false)
    }
}
