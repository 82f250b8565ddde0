package com.zendemex.health.data.bean

/**
 * What a list shows when it has nothing: a text under an image. Sizes are in dp; a non-zero
 * imageWidth/imageHeight overrides imageSize on that side. textColor is a colour resource.
 */
data class EmptyBean(
    val text: String,
    val imageId: Int,
    val imageSize: Int,
    val imageWidth: Int = 0,
    val imageHeight: Int = 0,
    val textColor: Int = 0,
    val textSize: Int = 14,
    val textMarginTop: Int = 0
)
