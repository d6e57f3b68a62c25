/*
 * Room database holding the custom-service message table, with one cached instance kept for the
 * last application context and user id pair. Asking for a different pair builds a new database
 * file named after that user and replaces the cache.
 */
package com.tormelin.component.customservice.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [CustomServiceDbMsg::class],
    version = 1,
    exportSchema = true
)
@TypeConverters(PullMsgContentConverter::class)
abstract class CustomServiceDb : RoomDatabase() {

    companion object {
        private var instance: CustomServiceDb? = null
        private var instanceKey: Any? = null

        /** One database file per host user, opened once per app context. */
        @Synchronized
        fun get(context: Context, userId: String): CustomServiceDb {
            val key = context.applicationContext to userId
            // Reuses the cache only when both context and userId match, since Pair compares both
            // parts; get(ctx, "a") then get(ctx, "b") builds cdc_cs_b.db, and a later get(ctx,
            // "a") builds again.
            instance?.takeIf { instanceKey == key }?.let { return it }
            return Room.databaseBuilder(context.applicationContext, CustomServiceDb::class.java, "cdc_cs_$userId.db")
                .build().also { instance = it; instanceKey = key }
        }
    }

    abstract fun dao(): CustomServiceMsgDao
}
