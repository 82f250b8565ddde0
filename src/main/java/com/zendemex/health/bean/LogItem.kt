package com.zendemex.health.bean

/** One local log record (LogUtils writes each to cacheDir/mkl/<createTime>.txt as JSON). */
data class LogItem(
    val createTime: Long,
    val id: String?,
    val event: Int,
    val logger: String,
    val content: LogItemBean,
    val user: UserLog
) {
    /** When the record was sent, stamped just before the report goes out. */
    var uploadTime: Long = 0
}

/** Where a log record comes from and what it says. */
data class LogItemBean(
    val applicationName: String?,
    val className: String?,
    val method: String?,
    val line: String?,
    val message: String?,
    val api: ApiBean?
)

/** The request a log record is about. */
data class ApiBean(val url: String?, val params: String?)

/** Who was logged in when a log record was written. */
data class UserLog(val nickName: String?, val userId: Long)
