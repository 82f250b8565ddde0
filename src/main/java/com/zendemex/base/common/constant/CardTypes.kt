package com.zendemex.base.common.constant

/**
 * The cardType values of the server's cards that screens check by name. The music list card is 105,
 * the number ICommonAdapter maps to its music list; chat cards follow the numbers of their
 * CardNNNBean classes (149 text, 152 hint, 154 prescription, 157 case form).
 */
object CardTypes {
    /** A list of songs. */
    const val MUSIC = 105

    /** A card that unfolds more of the page. */
    const val EXPAND = 106

    /** Cards sent in the hospital chat. */
    object Chat {
        const val CARD_TEXT = 149
        const val CARD_PATIENT = 150
        const val CARD_IMAGE = 151
        const val CARD_HINT = 152
        const val CARD_CONSULTATION = 153
        const val CARD_PRESCRIPTION = 154
        const val CARD_DOCTOR_RECOMMEND = 155
        const val CARD_VOICE_CALL = 156
        const val CARD_CASE_FORM = 157
        const val CARD_TEXT_EXTRA = 160
        const val CARD_TEXT_SECONDARY = 161
        const val CARD_SUPPLEMENT = 162
    }
}
