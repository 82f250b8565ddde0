/*
 * Gives Gson the full generic ResponseBean<SongsListMusicBean> type for parsing song-list
 * responses.
 */
package com.zendemex.health.ui.music

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.SongsListMusicBean

class SongsListTypeToken : TypeToken<ResponseBean<SongsListMusicBean>>()
