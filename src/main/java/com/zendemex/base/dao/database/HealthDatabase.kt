/*
 * Provides one Room database for the home and robot tables, built on the first call to getDatabase
 * and reused after that through a volatile field. Opening a database file created at schema
 * version 1 runs migration1To2, which adds the robot table and keeps the existing home data.
 */
package com.zendemex.base.dao.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.dao.HomeDao
import app.data.dao.RobotDao
import com.zendemex.base.dao.data.HomeData
import com.zendemex.base.dao.data.RobotData

@Database(entities = [HomeData::class, RobotData::class], version = 2)
abstract class HealthDatabase : RoomDatabase() {
    abstract val homeDao: HomeDao
    abstract val robotDao: RobotDao

    companion object {
        /**
         * Volatile, so a database stored by one thread is seen by other threads that read the
         * field outside the lock.
         */
        @Volatile
        private var INSTANCE: HealthDatabase? = null

        fun getDatabase(context: Context): HealthDatabase =
            INSTANCE ?: synchronized(this) {
                // The application context is passed so the database does not keep an activity
                // alive. Queries are also allowed to run on the main thread.
                Room.databaseBuilder(
                    context.applicationContext,
                    HealthDatabase::class.java,
                    "health_database"
                )
                    .allowMainThreadQueries()
                    .addMigrations(migration1To2)
                    .build()
                    .also { INSTANCE = it }
            }


        val migration1To2 = object : Migration(1,2){
            override fun migrate(database: SupportSQLiteDatabase) {
                // When Room opens the database it checks this table against the RobotData entity,
                // so the column names, types and key must stay in step with it.
                database.execSQL("CREATE TABLE `robot` (`robot_key` TEXT NOT NULL,`robot_value` TEXT NOT NULL,PRIMARY KEY(`robot_key`))")
            }
        }
    }
}
