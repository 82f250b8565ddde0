package com.zendemex.health.bean

/**
 * Another user's evaluation: who wrote it, the score, the text and when (createTime in milliseconds).
 */
class OtherEvaluationBean {
    var user: User? = null
    var score: String? = null
    var content: String? = null
    var createTime: String? = null

    class User {
        var avatar: String? = null
        var nickName: String? = null
    }
}
