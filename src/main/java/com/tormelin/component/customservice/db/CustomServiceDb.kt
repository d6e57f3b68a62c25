package com.tormelin.component.customservice.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Any change to CustomServiceDbMsg's stored columns needs a higher version and a migration.
 */
@Database(
    entities = [CustomServiceDbMsg::class],
    version = 1,
    exportSchema = true
)
@TypeConverters(PullMsgContentConverter::class)
abstract class CustomServiceDb : RoomDatabase() {

    companion object

    abstract fun dao(): CustomServiceMsgDao
}
