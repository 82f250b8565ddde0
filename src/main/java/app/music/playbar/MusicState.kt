/*
 * A process-wide singleton that holds shared audio playback state: lists of music ids stored by
 * string key, the current song list bean, the playing id, its position and a play tag. It also
 * reads one query parameter from a scheme URL.
 */
package app.music.playbar

import app.util2.UrlRouter
import com.zendemex.health.bean.SongsListMusicBean
import com.zendemex.health.ui.music.MusicIdBean
import java.net.URL

/**
 * 音频播放相关的信息
 */
object MusicState {
    const val CODE_101 = "101"
    const val CODE_102 = "102"
    const val CODE_103 = "103"
    const val CODE_104 = "104"
    const val CODE_105 = "105"
    const val CODE_NEG_101 = "-101"
    const val CODE_NEG_102 = "-102"

    private var musicListMap: MutableMap<String, List<MusicIdBean>> = HashMap()

    /**
     * Storing under a key that already exists replaces the earlier list, and lookups return null
     * for keys never stored.
     */
    fun putMusicList(key: String, list: List<MusicIdBean>) {
        musicListMap[key] = list
    }

    fun getMusicList(key: String): List<MusicIdBean>? {
        return musicListMap[key]
    }

    /**
     * 音乐相关的list实体类
     */
    var songsListBean: SongsListMusicBean? = null

    /**
     * 当前正在播放的音乐id
     */
    var playingId: String? = null

    /**
     * 当前播放的音乐在聊天列表中的位置
     */
    var playingPosition: Int = 0

    /**
     * 标记当前播放的类型
     */
    var playTag = ""

    /**
     * 获取通过scheme传递的参数
     */
    fun getSchemeParam(url: String?, key: String?): String? {
        // If the query has no parameters or lacks the key, the initial empty string is returned
        // instead of null.
        var value: String? = ""
        val route: URL = UrlRouter.getDefault().parseUrl(url)
        val params: Map<String, String> = UrlRouter.parseQuery(route)
        if (params.isNotEmpty()) {
            if (params.containsKey(key)) {
                value = params[key]
            }
        }
        return value
    }
}
