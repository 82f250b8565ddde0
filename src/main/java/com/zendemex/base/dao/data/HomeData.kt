package com.zendemex.base.dao.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 首页缓存：key 为数据名（topData、courseData），topData 为该数据的 JSON
 */
@Entity(tableName = "home")
data class HomeData(
    @PrimaryKey @ColumnInfo(name = "home_key") val key: String,
    @ColumnInfo(name = "home_data") val topData: String
)
