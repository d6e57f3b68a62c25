/*
 * Room queries over the message table, keyed by threadId. @Update matches rows by primary key and
 * returns how many changed. Both paging queries return the newest count rows in descending order,
 * which ConversationViewModel.readPage reverses to oldest first.
 */
package com.tormelin.component.customservice.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * The chat's message store; CustomServiceMsgDaoImpl implements it.
 */
@Dao
interface CustomServiceMsgDao {
    @Insert
    fun insertMessages(vararg msgs: CustomServiceDbMsg): LongArray

    @Update
    fun updateMessage(message: CustomServiceDbMsg): Int

    @Query("update message set hasRead =:hasRead where threadId =:threadId")
    fun updateReadStatus(threadId: String, hasRead: Boolean)

    @Query("delete FROM message where threadId =:threadId")
    fun deleteByThreadId(threadId: String): Int

    /**
     * Under SQLite's bare-column rule, each thread's columns come from its row with the highest
     * timestampInMillis.
     */
    @Query("SELECT *, MAX(timestampInMillis) FROM message GROUP BY threadId")
    fun getLatestMessagePerThread(): List<CustomServiceDbMsg>

    @Query("SELECT * FROM message where threadId =:threadId order by timestampInMillis desc LIMIT :count")
    fun getThreadMessagesByTime(threadId: String, count: Int): List<CustomServiceDbMsg>

    @Query("SELECT * FROM message where threadId =:threadId order by localMsgId desc LIMIT :count")
    fun getThreadMessagesById(threadId: String, count: Int): List<CustomServiceDbMsg>

    @Query("select count(*) from message where hasRead = 0")
    fun getUnreadCount(): Int
}
