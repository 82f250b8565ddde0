package com.zendemex.health.ui.music

/**
 * The music home: UrlRouter opens it for a container of the 20100 family, with the containerId and
 * originUrl extras that the music card list reads.
 */
class MusicHomeActivity : CommonMusicListActivity()
