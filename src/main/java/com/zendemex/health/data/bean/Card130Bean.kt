package com.zendemex.health.data.bean

/**
 * A row of card 130 (the helper's single or multiple choice list): its text, the tag it answers with, and whether it is chosen.
 */
data class Card130Bean(var title: String?, var tag: String?, var select: Boolean)
