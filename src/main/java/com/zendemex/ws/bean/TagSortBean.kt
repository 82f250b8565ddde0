package com.zendemex.ws.bean

/**
 * A chosen service category tag (name and id); tagId 0 is the "add" entry of the list.
 */
data class TagSortBean(var name: String, var tagId: Int)
