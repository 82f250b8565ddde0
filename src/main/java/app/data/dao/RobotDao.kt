/*
 * Room DAO for the robot table: clearing, replacing inserts, entity deletes, lookup by robot_key
 * and listing every row, mostly with a blocking and a suspend variant of each operation.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zendemex.base.dao.data.RobotData

@Dao
interface RobotDao {
    /**
     * Removes every row but keeps the table, so later inserts work without recreating it.
     */
    @Query("DELETE FROM robot")
    fun clear()

    @Query("DELETE FROM robot")
    suspend fun clearAllSuspend()

    /**
     * REPLACE overwrites a clashing row rather than failing; the Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE, entity = RobotData::class)
    fun insert(info: RobotData): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE, entity = RobotData::class)
    suspend fun insertSuspend(info: RobotData): Long

    /**
     * Returns null when no row has this robot_key.
     */
    @Query("SELECT * FROM robot WHERE `robot_key` =:selectKey")
    fun queryByKey(selectKey: String): RobotData?

    @Query("SELECT * FROM robot WHERE `robot_key` =:selectKey")
    suspend fun queryByKeySuspend(selectKey: String): RobotData?

    @Query("SELECT * FROM robot")
    fun fetchAllRobots(): List<RobotData>

    /**
     * 查询所有机器人。
     */
    @Query("SELECT * FROM robot")
    fun getAllRobots(): List<RobotData>

    /**
     * Matches by primary key; the Int counts rows actually removed.
     */
    @Delete
    fun deleteAll(vararg data: RobotData): Int

    @Delete
    suspend fun deleteSuspend(data:  Array<RobotData>): Int
}
