/*
 * Callbacks for music loading and playback. Page and album lists arrive with their page number,
 * album loads also carry an id and an image URL, and play state is reported per id.
 */
package app.listener2

import com.zendemex.health.bean.MusicBean

interface MusicListener {

    /** 单类型列表加载完成 */
    fun onMusicPageLoaded(
        page: Int,
        list: MutableList<MusicBean>
    )

    /** 专辑 */
    fun onMusicAlbumLoaded(
        page: Int,
        list: MutableList<MusicBean>,
        id: String,
        imgUrl: String
    )

    /** 音乐播放状态 */
    fun onPlayStateChanged(
        id: String,
        isPlaying: Boolean
    )

    /** 拿到音乐放第一个,并知道 是单首歌/专辑 */
    fun onMusicSelected(bean: MusicBean, page: Int)

    /** 所有列表加载完成 */
    fun onMusicListLoaded(page: Int, list: MutableList<MusicBean>)

}
