package com.zendemex.health.data.bean

/**
 * An option of card 129 (the helper's choice chips): its text, the tag it answers with, and whether it is chosen.
 */
data class Card129Bean(var title: String?, var tag: String?, var select: Boolean)
