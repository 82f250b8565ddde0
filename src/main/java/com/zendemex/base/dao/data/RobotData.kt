package com.zendemex.base.dao.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored robot-chat message: its key (creation time) and the message JSON.
 */
@Entity(tableName = "robot")
data class RobotData(
    @PrimaryKey @ColumnInfo(name = "robot_key") val key: String,
    @ColumnInfo(name = "robot_value") val value: String
)
