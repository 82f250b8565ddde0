package com.zendemex.health.bean

/**
 * The answer of the check before a consult or register time is booked: checkStatus true lets the booking
 * go on; otherwise text is the hint shown, its marked part between two '#'.
 */
class ConsultCheckTimeBean {
    var checkStatus: Boolean = false
    var text: String? = null
}
