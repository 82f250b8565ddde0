/*
 * Models a list item: cover cards, title, summary, time, a jump scheme and Ext details.
 */
package com.zendemex.health.bean

data class MyPsychologListEntity(
    val covers: List<CoversBean>,// 量表card封面
    val ext: Ext,
    val scheme: String,//  跳转地址
    val summary: String,// 简介
    val time: String,//时间
    val title: String // 标题
) {
    /**
     * Source retention keeps the annotation out of compiled code; only its Int constants carry the
     * state codes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class EvaluationgState {
        companion object {
            const val WAIT_PAY = 3 //待支付
            const val NOT_OVER = 1//待评测
            const val OVER = 2//已完成
        }
    }

    data class Ext(
        val price: Double,
        val progress: String,
        val testNum: Int,
        val subjectTotal: String,
        val orderId: String
    )
}
