package com.zendemex.health.common

/**
 * Which pages are open now, for the code that acts differently while one is (a lesson page: subjectPageOpen).
 */
object PageState {
    @JvmField
    var subjectPageOpen = false
}
