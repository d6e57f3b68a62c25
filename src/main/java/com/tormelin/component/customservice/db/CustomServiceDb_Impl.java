/*
 * Room database implementation for the single message table of the customer-service chat.
 * createOpenHelper wires a RoomOpenHelper delegate that creates the table on first open, drops it
 * on destructive migration and forwards lifecycle events to registered callbacks. After creation
 * or migration, it checks that the table's columns match what the entity expects. clearAllTables
 * empties the table inside a transaction and then compacts the file. dao lazily creates one
 * CustomServiceMsgDaoImpl that all callers share.
 */
package com.tormelin.component.customservice.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CustomServiceDb as Room 2.6.1 generates it (room-compiler does not run in this build), with
 * CustomServiceMsgDaoImpl as its DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CustomServiceDb_Impl extends CustomServiceDb {
    // volatile so the double-checked lazy creation in dao publishes a fully built DAO to other
    // threads.
    private volatile CustomServiceMsgDao _customServiceMsgDao;

    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // The 1 passed to the delegate is the schema version that RoomOpenHelper compares with the
        // file's version to decide between create, migrate and open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // All 24 columns are NOT NULL, so every entity field must hold a value at insert;
                // localMsgId AUTOINCREMENT gives each row a new id, which CDCustomService.insert
                // reads back from insertMessages.
                db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`localMsgId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverMsgId` INTEGER NOT NULL, `threadId` TEXT NOT NULL, `uid` TEXT NOT NULL, `nickname` TEXT NOT NULL, `headUrl` TEXT NOT NULL, `headFrameUrl` TEXT NOT NULL, `toUid` TEXT NOT NULL, `toNickname` TEXT NOT NULL, `toHeadUrl` TEXT NOT NULL, `toHeadFrameUrl` TEXT NOT NULL, `msg` TEXT NOT NULL, `timestampStr` TEXT NOT NULL, `timestampInMillis` INTEGER NOT NULL, `ndActionStr` TEXT NOT NULL, `beVip` INTEGER NOT NULL, `hasRead` INTEGER NOT NULL, `sendSuccess` INTEGER NOT NULL, `beMyMsgType` INTEGER NOT NULL, `showTime` INTEGER NOT NULL, `hasEvaluated` INTEGER NOT NULL, `evaluatedResultStr` TEXT NOT NULL, `voteStatus` INTEGER NOT NULL, `votedResultStr` TEXT NOT NULL)");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                // Records the schema's identity hash. On later opens, RoomOpenHelper compares the
                // stored hash with the one passed below and fails if they differ, so the table
                // definition, the column map in onValidateSchema and this hash must change
                // together.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '824a3cb26536345ae7dbd3079b281dd1')");
            }

            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                // The table is dropped before the callbacks are told of the destructive migration.
                db.execSQL("DROP TABLE IF EXISTS `message`");
                // mCallbacks is read once into a local and may be null when no callbacks were
                // registered.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // The database reference is set before the invalidation tracker and callbacks run,
                // since both may query through it.
                mDatabase = db;
                // Sets up the tracker's bookkeeping for the message table so that observers of it
                // learn of writes.
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Removes full-text-search sync triggers before a migration; this schema has no
                // FTS tables, so there are none to remove.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Expected shape of the message table: the map is sized for 24 columns, each with
                // its SQL type, NOT NULL flag and primary-key position.
                final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(24);
                // The 1 marks localMsgId as the first and only primary-key column; every other
                // column has 0.
                _columnsMessage.put("localMsgId", new TableInfo.Column("localMsgId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("serverMsgId", new TableInfo.Column("serverMsgId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("threadId", new TableInfo.Column("threadId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("nickname", new TableInfo.Column("nickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("headUrl", new TableInfo.Column("headUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("headFrameUrl", new TableInfo.Column("headFrameUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("toUid", new TableInfo.Column("toUid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("toNickname", new TableInfo.Column("toNickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("toHeadUrl", new TableInfo.Column("toHeadUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("toHeadFrameUrl", new TableInfo.Column("toHeadFrameUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("msg", new TableInfo.Column("msg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("timestampStr", new TableInfo.Column("timestampStr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("timestampInMillis", new TableInfo.Column("timestampInMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("ndActionStr", new TableInfo.Column("ndActionStr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("beVip", new TableInfo.Column("beVip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("hasRead", new TableInfo.Column("hasRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("sendSuccess", new TableInfo.Column("sendSuccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("beMyMsgType", new TableInfo.Column("beMyMsgType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("showTime", new TableInfo.Column("showTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("hasEvaluated", new TableInfo.Column("hasEvaluated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("evaluatedResultStr", new TableInfo.Column("evaluatedResultStr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("voteStatus", new TableInfo.Column("voteStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMessage.put("votedResultStr", new TableInfo.Column("votedResultStr", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
                // Reads the table's actual columns, keys and indices from the open file.
                final TableInfo _existingMessage = TableInfo.read(db, "message");
                // Any difference, such as a missing column or one typed differently, fails
                // validation with both descriptions in the message.
                if (!_infoMessage.equals(_existingMessage)) {
                    return new RoomOpenHelper.ValidationResult(false, "message(com.tormelin.component.customservice.db.CustomServiceDbMsg).\n"
                            + " Expected:\n" + _infoMessage + "\n"
                            + " Found:\n" + _existingMessage);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "824a3cb26536345ae7dbd3079b281dd1", "824a3cb26536345ae7dbd3079b281dd1");
        // Builds the SQLite configuration from the Room config's context and file name with the
        // callback above; the factory chosen in the config opens the file.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and only the message
        // table is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless main-thread queries were allowed in the config.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction; if it throws, endTransaction rolls it back because
            // setTransactionSuccessful was never reached.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `message`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction, a full WAL checkpoint writes pending pages into the main
            // file; the cursor is closed at once, since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO needs no type converters, so its list is empty.
        _typeConvertersMap.put(CustomServiceMsgDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // There are no auto-migrations, so both the spec set and the migration list below are
        // empty.
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<Migration>();
    }

    @Override
    public CustomServiceMsgDao dao() {
        // Fast path without locking once the DAO exists.
        if (_customServiceMsgDao != null) {
            return _customServiceMsgDao;
        } else {
            synchronized (this) {
                // Checked again under the lock so that two threads racing past the first check
                // create only one DAO.
                if (_customServiceMsgDao == null) {
                    _customServiceMsgDao = new CustomServiceMsgDaoImpl(this);
                }
                return _customServiceMsgDao;
            }
        }
    }
}
