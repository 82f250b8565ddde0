package com.zendemex.health.bean

/**
 * The user's own evaluation of a course or consultant: its score and text, and whether it may still be
 * deleted or changed (isCanDelete / isCanUpdate "0" no, with deleteDes / updateDes saying why).
 */
class MineEvaluationBean {
    var id: Long = 0
    var score: String? = null
    var content: String? = null
    var isCanDelete: String? = null
    var isCanUpdate: String? = null
    var deleteDes: String? = null
    var updateDes: String? = null
}
