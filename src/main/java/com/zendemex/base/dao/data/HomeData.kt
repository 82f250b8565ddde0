package com.zendemex.base.dao.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A cached home-page block: its key ("topData", "courseData") and the JSON it held.
 */
@Entity(tableName = "home")
data class HomeData(
    @PrimaryKey @ColumnInfo(name = "home_key") val key: String,
    @ColumnInfo(name = "home_data") val topData: String
)
