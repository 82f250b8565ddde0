/*
 * Room DAO for the home table: clearing, replacing inserts, entity deletes and lookup by home_key,
 * each offered as a blocking call and as a suspend call for coroutines.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zendemex.base.dao.data.HomeData

@Dao
interface HomeDao {
    @Query("DELETE FROM home")
    fun clear()

    @Query("DELETE FROM home")
    suspend fun clearAllSuspend()

    /**
     * REPLACE overwrites a row that clashes on a key or unique constraint instead of failing; the
     * Long is the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE, entity = HomeData::class)
    fun insert(data: HomeData): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE, entity = HomeData::class)
    suspend fun insertSuspend(data: HomeData): Long

    /**
     * Rows are matched by the entity's primary key; the count returned is zero when none of the
     * given rows exist.
     */
    @Delete
    fun deleteAll(vararg data: HomeData): Int

    @Delete
    suspend fun deleteSuspend(data:  Array<HomeData>): Int

    /**
     * Exact string match on home_key; returns null when no row has that key.
     */
    @Query("SELECT * FROM home WHERE `home_key` =:selectKey")
    fun queryByKey(selectKey: String): HomeData?

    /**
     * Like queryByKey, this returns null when no row has that key.
     */
    @Query("SELECT * FROM home WHERE `home_key` =:selectKey")
    suspend fun queryByKeySuspend(selectKey: String): HomeData?
}
