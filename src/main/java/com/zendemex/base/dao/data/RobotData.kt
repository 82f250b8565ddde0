package com.zendemex.base.dao.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 机器人消息缓存：key 为消息时间，value 为消息 JSON
 */
@Entity(tableName = "robot")
data class RobotData(
    @PrimaryKey @ColumnInfo(name = "robot_key") val key: String,
    @ColumnInfo(name = "robot_value") val value: String
)
