/*
 * Keeps CustomServiceDbMsg records in the SQLite table message through Room. The write side
 * inserts batches, rewrites a message by localMsgId, flips hasRead for a whole thread and deletes
 * a thread. The read side returns the newest message of each thread, a limited slice of one thread
 * ordered by time or by localMsgId, and the count of unread rows. The constructor builds the
 * insert and update adapters and two shared statements, all tied to the one RoomDatabase in __db,
 * and the methods below reuse them. Every write runs in its own transaction that commits only once
 * setTransactionSuccessful is reached. Every read borrows a pooled query, maps each cursor row by
 * column name into a new object, and releases the cursor and the query in finally. Booleans are
 * stored as 1 or 0, and msg is stored as JSON text written by Gson and read back through
 * converter.
 */
package com.tormelin.component.customservice.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CustomServiceMsgDao against a single database. All adapters and statements are
 * created once in the constructor and reused on every call, so a second instance only repeats that
 * setup for the same database.
 */
@SuppressWarnings("unchecked")
public final class CustomServiceMsgDaoImpl implements CustomServiceMsgDao {
    /**
     * Database every method runs against; its transactions, its query pool and the adapters and
     * statements below all belong to it.
     */
    public final RoomDatabase __db;

    /**
     * Binds one message into the 24-column INSERT; insertMessages runs it once for each element of
     * the batch it receives.
     */
    public final EntityInsertionAdapter<CustomServiceDbMsg> __insertionAdapterOfCustomServiceDbMsg;

    /**
     * Binds one message into the UPDATE that is keyed by localMsgId; updateMessage is its only
     * user here.
     */
    public final EntityDeletionOrUpdateAdapter<CustomServiceDbMsg> __updateAdapterOfCustomServiceDbMsg;

    /**
     * Reusable compiled statement that sets hasRead on every row of one thread; updateReadStatus
     * acquires it and releases it on each call.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateReadStatus;

    /**
     * Reusable compiled statement that removes every row of one thread; deleteByThreadId acquires
     * it and releases it on each call.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByThreadId;

    /**
     * Turns the JSON text in the msg column back into the message content object for every row
     * that the three list queries read.
     */
    public final PullMsgContentConverter converter = new PullMsgContentConverter();

    /**
     * Wires each adapter and shared statement to the same database. Each createQuery below returns
     * the SQL that Room compiles when that statement is first acquired, not at construction time.
     */
    public CustomServiceMsgDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // Its column list and bind slots must stay in the same order. Adding a column means adding
        // it to the SQL, to this bind, to the update adapter and to all three read loops.
        this.__insertionAdapterOfCustomServiceDbMsg = new EntityInsertionAdapter<CustomServiceDbMsg>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) stores NULL when localMsgId is 0. For an integer primary key this
                // lets SQLite pick the next rowid instead of storing 0, so a new message built
                // with id 0 comes back from insertMessages with the id SQLite chose. OR ABORT
                // makes a constraint conflict throw and undoes this one statement.
                return "INSERT OR ABORT INTO `message` (`localMsgId`,`serverMsgId`,`threadId`,`uid`,`nickname`,`headUrl`,`headFrameUrl`,`toUid`,`toNickname`,`toHeadUrl`,`toHeadFrameUrl`,`msg`,`timestampStr`,`timestampInMillis`,`ndActionStr`,`beVip`,`hasRead`,`sendSuccess`,`beMyMsgType`,`showTime`,`hasEvaluated`,`evaluatedResultStr`,`voteStatus`,`votedResultStr`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final CustomServiceDbMsg value) {
                // Slot 1 feeds nullif, so 0 here means the database assigns the key. Any other
                // value is stored as given, and a clash with an existing row aborts the insert.
                stmt.bindLong(1, value.getLocalMsgId());
                stmt.bindLong(2, value.getServerMsgId());
                // Each nullable text field binds SQL NULL instead of a string, so a missing value
                // reads back as a Java null and not as text. The same pattern repeats for every
                // String column below.
                if (value.getThreadId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getThreadId());
                }
                if (value.getUid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUid());
                }
                if (value.getNickname() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNickname());
                }
                if (value.getHeadUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHeadUrl());
                }
                if (value.getHeadFrameUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeadFrameUrl());
                }
                if (value.getToUid() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getToUid());
                }
                if (value.getToNickname() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getToNickname());
                }
                if (value.getToHeadUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getToHeadUrl());
                }
                if (value.getToHeadFrameUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getToHeadFrameUrl());
                }
                final java.lang.String _tmp;
                // The message content is serialized to JSON text with a new Gson on each bind.
                // Reads rebuild it through converter, so the shape Gson writes must be one that
                // converter can parse.
                _tmp = new Gson().toJson(value.getMsg());
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp);
                }
                // timestampStr is kept as its own text column next to the numeric timestamp. The
                // queries sort and group only on the numeric one.
                if (value.getTimestampStr() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTimestampStr());
                }
                // The numeric timestamp is the column getThreadMessagesByTime sorts on and
                // getLatestMessagePerThread takes the maximum of.
                stmt.bindLong(14, value.getTimestampInMillis());
                if (value.getNdActionStr() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getNdActionStr());
                }
                final int _tmp_1;
                // Booleans become 1 or 0. getUnreadCount filters on hasRead = 0, so a false
                // hasRead must be stored as exactly 0, which this mapping does.
                _tmp_1 = value.getBeVip() ? 1 : 0;
                stmt.bindLong(16, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getHasRead() ? 1 : 0;
                stmt.bindLong(17, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getSendSuccess() ? 1 : 0;
                stmt.bindLong(18, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getBeMyMsgType() ? 1 : 0;
                stmt.bindLong(19, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.getShowTime() ? 1 : 0;
                stmt.bindLong(20, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.getHasEvaluated() ? 1 : 0;
                stmt.bindLong(21, _tmp_6);
                // Both result strings are stored verbatim as nullable text; nothing here parses
                // them.
                if (value.getEvaluatedResultStr() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getEvaluatedResultStr());
                }
                // voteStatus goes in as a plain integer with no mapping, and the read loops take
                // it back with getInt.
                stmt.bindLong(23, value.getVoteStatus());
                if (value.getVotedResultStr() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getVotedResultStr());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<CustomServiceDbMsg>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `message` WHERE `localMsgId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final CustomServiceDbMsg value) {
                stmt.bindLong(1, value.getLocalMsgId());
            }
        };
        // Update adapter: it rewrites every column of the row whose localMsgId matches the message
        // object.
        this.__updateAdapterOfCustomServiceDbMsg = new EntityDeletionOrUpdateAdapter<CustomServiceDbMsg>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Every column, localMsgId included, is set from the object, and the row is
                // located by the same localMsgId bound again in slot 25. As a result, the key
                // itself never changes through this path. OR ABORT makes a constraint conflict
                // throw.
                return "UPDATE OR ABORT `message` SET `localMsgId` = ?,`serverMsgId` = ?,`threadId` = ?,`uid` = ?,`nickname` = ?,`headUrl` = ?,`headFrameUrl` = ?,`toUid` = ?,`toNickname` = ?,`toHeadUrl` = ?,`toHeadFrameUrl` = ?,`msg` = ?,`timestampStr` = ?,`timestampInMillis` = ?,`ndActionStr` = ?,`beVip` = ?,`hasRead` = ?,`sendSuccess` = ?,`beMyMsgType` = ?,`showTime` = ?,`hasEvaluated` = ?,`evaluatedResultStr` = ?,`voteStatus` = ?,`votedResultStr` = ? WHERE `localMsgId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final CustomServiceDbMsg value) {
                // Slots 1 to 24 repeat the insert layout but without nullif. Here a localMsgId of
                // 0 is bound literally and matches only a row whose key really is 0.
                stmt.bindLong(1, value.getLocalMsgId());
                stmt.bindLong(2, value.getServerMsgId());
                if (value.getThreadId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getThreadId());
                }
                if (value.getUid() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUid());
                }
                if (value.getNickname() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getNickname());
                }
                if (value.getHeadUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHeadUrl());
                }
                if (value.getHeadFrameUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHeadFrameUrl());
                }
                if (value.getToUid() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getToUid());
                }
                if (value.getToNickname() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getToNickname());
                }
                if (value.getToHeadUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getToHeadUrl());
                }
                if (value.getToHeadFrameUrl() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getToHeadFrameUrl());
                }
                final java.lang.String _tmp;
                // The same Gson serialization as the insert, so an updated row reads back the same
                // way as a freshly inserted one.
                _tmp = new Gson().toJson(value.getMsg());
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, _tmp);
                }
                if (value.getTimestampStr() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTimestampStr());
                }
                // Numeric timestamp rewritten as well; changing it moves the message within the
                // order of getThreadMessagesByTime.
                stmt.bindLong(14, value.getTimestampInMillis());
                if (value.getNdActionStr() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getNdActionStr());
                }
                final int _tmp_1;
                // The same 1/0 mapping as the insert. Setting hasRead false here makes the row
                // count again in getUnreadCount.
                _tmp_1 = value.getBeVip() ? 1 : 0;
                stmt.bindLong(16, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getHasRead() ? 1 : 0;
                stmt.bindLong(17, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getSendSuccess() ? 1 : 0;
                stmt.bindLong(18, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getBeMyMsgType() ? 1 : 0;
                stmt.bindLong(19, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.getShowTime() ? 1 : 0;
                stmt.bindLong(20, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.getHasEvaluated() ? 1 : 0;
                stmt.bindLong(21, _tmp_6);
                if (value.getEvaluatedResultStr() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getEvaluatedResultStr());
                }
                // voteStatus is overwritten with whatever the object holds, with no merge against
                // the stored value.
                stmt.bindLong(23, value.getVoteStatus());
                if (value.getVotedResultStr() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getVotedResultStr());
                }
                // Slot 25 is the WHERE key. If no row has this localMsgId, the update changes
                // nothing and handle returns 0.
                stmt.bindLong(25, value.getLocalMsgId());
            }
        };
        // Only the SQL lives here; the hasRead value in slot 1 and threadId in slot 2 are bound on
        // each call to updateReadStatus.
        this.__preparedStmtOfUpdateReadStatus = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "update message set hasRead =? where threadId =?";
                return _query;
            }
        };
        // Only the SQL lives here; the threadId in slot 1 is bound on each call to
        // deleteByThreadId.
        this.__preparedStmtOfDeleteByThreadId = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "delete FROM message where threadId =?";
                return _query;
            }
        };
    }

    /**
     * Inserts the whole batch in one transaction and returns one row id per input message, in
     * input order. If any insert throws, for example when the second of three messages reuses an
     * existing localMsgId, setTransactionSuccessful is skipped and endTransaction rolls back the
     * first message too, so nothing from the batch is stored. An empty array returns an empty
     * array.
     */
    @Override
    public long[] insertMessages(final CustomServiceDbMsg... msgs) {
        // Rejects the call when a Room suspending transaction is active on this thread, because
        // this method opens its own blocking transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each id comes from the insert statement of its element, so after nullif a message
            // sent with id 0 gets the key the database assigned.
            final long[] _result = __insertionAdapterOfCustomServiceDbMsg.insertAndReturnIdsArray(msgs);
            // Marks the transaction for commit. Without this call, endTransaction in finally rolls
            // the batch back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the number of rows changed: 1 when a row with the message's localMsgId exists, 0
     * otherwise. The transaction undoes a partial failure and makes the result visible to other
     * readers only once it commits.
     */
    @Override
    public int updateMessage(final CustomServiceDbMsg message) {
        __db.assertNotSuspendingTransaction();
        // Accumulator for handle's count; with a single entity it simply equals that count.
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle binds the message through the update adapter and executes it once.
            _total += __updateAdapterOfCustomServiceDbMsg.handle(message);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Sets hasRead on all messages of one thread and returns nothing, so a caller can't tell
     * whether any row matched. A null threadId binds NULL, and threadId = NULL is never true in
     * SQL, so no row changes, not even rows whose threadId is NULL.
     */
    @Override
    public void updateReadStatus(final String threadId, final boolean hasRead) {
        __db.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement. It must be released in finally so the next caller
        // can take it again.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadStatus.acquire();
        int _argIndex = 1;
        // true is bound as 1 and false as 0, matching the insert mapping and the hasRead = 0 test
        // in getUnreadCount.
        final int _tmp = hasRead ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (threadId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, threadId);
        }
        // Arguments are bound before the transaction opens; only the execution runs inside it.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, so the borrowed statement is kept until the
            // transaction has finished.
            __preparedStmtOfUpdateReadStatus.release(_stmt);
        }
    }

    /**
     * Deletes every message of one thread and returns how many rows were removed. For example, a
     * thread with 5 stored messages returns 5 and an unknown thread returns 0. A null threadId
     * deletes nothing, because SQL equality with NULL never matches.
     */
    @Override
    public int deleteByThreadId(final String threadId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByThreadId.acquire();
        int _argIndex = 1;
        // A null threadId is bound as SQL NULL, which no row can equal in the WHERE clause.
        if (threadId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, threadId);
        }
        __db.beginTransaction();
        try {
            // executeUpdateDelete reports the affected row count, and the method returns that
            // count once the transaction commits.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByThreadId.release(_stmt);
        }
    }

    /**
     * Returns one message per threadId. With a lone MAX aggregate, SQLite fills the other selected
     * columns from the row holding that maximum, so each item is its thread's newest message by
     * timestampInMillis. For example, thread A with rows at 100 and 300 and thread B at 200 yield
     * the A row at 300 and the B row at 200. On a tie one of the tied rows is returned, all NULL
     * threadIds form one group, and no order of the list is requested.
     */
    @Override
    public List<CustomServiceDbMsg> getLatestMessagePerThread() {
        // The extra MAX column is present in the cursor but never read, because every column below
        // is looked up by name.
        final String _sql = "SELECT *, MAX(timestampInMillis) FROM message GROUP BY threadId";
        // Pooled query with no argument slots. It goes back to the pool in finally, after the
        // cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs on this thread without copying the cursor and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are resolved once by name before the loop. A missing column throws
            // here instead of letting the loop read the wrong field.
            final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
            final int _cursorIndexOfServerMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverMsgId");
            final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
            final int _cursorIndexOfHeadFrameUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headFrameUrl");
            final int _cursorIndexOfToUid = CursorUtil.getColumnIndexOrThrow(_cursor, "toUid");
            final int _cursorIndexOfToNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "toNickname");
            final int _cursorIndexOfToHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "toHeadUrl");
            final int _cursorIndexOfToHeadFrameUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "toHeadFrameUrl");
            final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
            final int _cursorIndexOfTimestampStr = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStr");
            final int _cursorIndexOfTimestampInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampInMillis");
            final int _cursorIndexOfNdActionStr = CursorUtil.getColumnIndexOrThrow(_cursor, "ndActionStr");
            final int _cursorIndexOfBeVip = CursorUtil.getColumnIndexOrThrow(_cursor, "beVip");
            final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
            final int _cursorIndexOfSendSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "sendSuccess");
            final int _cursorIndexOfBeMyMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "beMyMsgType");
            final int _cursorIndexOfShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showTime");
            final int _cursorIndexOfHasEvaluated = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEvaluated");
            final int _cursorIndexOfEvaluatedResultStr = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluatedResultStr");
            final int _cursorIndexOfVoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voteStatus");
            final int _cursorIndexOfVotedResultStr = CursorUtil.getColumnIndexOrThrow(_cursor, "votedResultStr");
            // Sized from the row count; an empty table gives an empty list, never null.
            final List<CustomServiceDbMsg> _result = new ArrayList<CustomServiceDbMsg>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CustomServiceDbMsg _item;
                _item = new CustomServiceDbMsg();
                _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
                _item.setServerMsgId(_cursor.getLong(_cursorIndexOfServerMsgId));
                final java.lang.String _tmpThreadId;
                // Each text column is checked with isNull first, so SQL NULL becomes a Java null
                // and not a string.
                if (_cursor.isNull(_cursorIndexOfThreadId)) {
                    _tmpThreadId = null;
                } else {
                    _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
                }
                _item.setThreadId(_tmpThreadId);
                final java.lang.String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                _item.setUid(_tmpUid);
                final java.lang.String _tmpNickname;
                if (_cursor.isNull(_cursorIndexOfNickname)) {
                    _tmpNickname = null;
                } else {
                    _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
                }
                _item.setNickname(_tmpNickname);
                final java.lang.String _tmpHeadUrl;
                if (_cursor.isNull(_cursorIndexOfHeadUrl)) {
                    _tmpHeadUrl = null;
                } else {
                    _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                }
                _item.setHeadUrl(_tmpHeadUrl);
                final java.lang.String _tmpHeadFrameUrl;
                if (_cursor.isNull(_cursorIndexOfHeadFrameUrl)) {
                    _tmpHeadFrameUrl = null;
                } else {
                    _tmpHeadFrameUrl = _cursor.getString(_cursorIndexOfHeadFrameUrl);
                }
                _item.setHeadFrameUrl(_tmpHeadFrameUrl);
                final java.lang.String _tmpToUid;
                if (_cursor.isNull(_cursorIndexOfToUid)) {
                    _tmpToUid = null;
                } else {
                    _tmpToUid = _cursor.getString(_cursorIndexOfToUid);
                }
                _item.setToUid(_tmpToUid);
                final java.lang.String _tmpToNickname;
                if (_cursor.isNull(_cursorIndexOfToNickname)) {
                    _tmpToNickname = null;
                } else {
                    _tmpToNickname = _cursor.getString(_cursorIndexOfToNickname);
                }
                _item.setToNickname(_tmpToNickname);
                final java.lang.String _tmpToHeadUrl;
                if (_cursor.isNull(_cursorIndexOfToHeadUrl)) {
                    _tmpToHeadUrl = null;
                } else {
                    _tmpToHeadUrl = _cursor.getString(_cursorIndexOfToHeadUrl);
                }
                _item.setToHeadUrl(_tmpToHeadUrl);
                final java.lang.String _tmpToHeadFrameUrl;
                if (_cursor.isNull(_cursorIndexOfToHeadFrameUrl)) {
                    _tmpToHeadFrameUrl = null;
                } else {
                    _tmpToHeadFrameUrl = _cursor.getString(_cursorIndexOfToHeadFrameUrl);
                }
                _item.setToHeadFrameUrl(_tmpToHeadFrameUrl);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMsg)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMsg);
                }
                // The raw JSON text, or null for a NULL column, is passed to converter to rebuild
                // the content object; what a null input yields is decided by converter.
                _item.setMsg(converter.fromJson(_tmp));
                final java.lang.String _tmpTimestampStr;
                if (_cursor.isNull(_cursorIndexOfTimestampStr)) {
                    _tmpTimestampStr = null;
                } else {
                    _tmpTimestampStr = _cursor.getString(_cursorIndexOfTimestampStr);
                }
                _item.setTimestampStr(_tmpTimestampStr);
                _item.setTimestampInMillis(_cursor.getLong(_cursorIndexOfTimestampInMillis));
                final java.lang.String _tmpNdActionStr;
                if (_cursor.isNull(_cursorIndexOfNdActionStr)) {
                    _tmpNdActionStr = null;
                } else {
                    _tmpNdActionStr = _cursor.getString(_cursorIndexOfNdActionStr);
                }
                _item.setNdActionStr(_tmpNdActionStr);
                final boolean _tmpBeVip;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBeVip);
                // Any nonzero stored value reads as true, which covers the 1 that both adapters
                // write.
                _tmpBeVip = _tmp_1 != 0;
                _item.setBeVip(_tmpBeVip);
                final boolean _tmpHasRead;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasRead);
                _tmpHasRead = _tmp_2 != 0;
                _item.setHasRead(_tmpHasRead);
                final boolean _tmpSendSuccess;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfSendSuccess);
                _tmpSendSuccess = _tmp_3 != 0;
                _item.setSendSuccess(_tmpSendSuccess);
                final boolean _tmpBeMyMsgType;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfBeMyMsgType);
                _tmpBeMyMsgType = _tmp_4 != 0;
                _item.setBeMyMsgType(_tmpBeMyMsgType);
                final boolean _tmpShowTime;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfShowTime);
                _tmpShowTime = _tmp_5 != 0;
                _item.setShowTime(_tmpShowTime);
                final boolean _tmpHasEvaluated;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfHasEvaluated);
                _tmpHasEvaluated = _tmp_6 != 0;
                _item.setHasEvaluated(_tmpHasEvaluated);
                final java.lang.String _tmpEvaluatedResultStr;
                if (_cursor.isNull(_cursorIndexOfEvaluatedResultStr)) {
                    _tmpEvaluatedResultStr = null;
                } else {
                    _tmpEvaluatedResultStr = _cursor.getString(_cursorIndexOfEvaluatedResultStr);
                }
                _item.setEvaluatedResultStr(_tmpEvaluatedResultStr);
                // voteStatus is copied as an int, unmapped, just as it was bound.
                _item.setVoteStatus(_cursor.getInt(_cursorIndexOfVoteStatus));
                final java.lang.String _tmpVotedResultStr;
                if (_cursor.isNull(_cursorIndexOfVotedResultStr)) {
                    _tmpVotedResultStr = null;
                } else {
                    _tmpVotedResultStr = _cursor.getString(_cursorIndexOfVotedResultStr);
                }
                _item.setVotedResultStr(_tmpVotedResultStr);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, on both normal return and
            // exception.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to count messages of one thread, newest timestampInMillis first. For example,
     * timestamps 100, 200 and 300 with count 2 give the 300 row, then the 200 row. A count of 0
     * gives an empty list and a negative count removes the limit in SQLite. A null threadId
     * matches nothing, and equal timestamps come back in no set order.
     */
    @Override
    public List<CustomServiceDbMsg> getThreadMessagesByTime(final String threadId, final int count) {
        final String _sql = "SELECT * FROM message where threadId =? order by timestampInMillis desc LIMIT ?";
        // Two argument slots: slot 1 is threadId and slot 2 is the LIMIT.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (threadId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, threadId);
        }
        _argIndex = 2;
        // count is widened to long for the LIMIT slot; it is not checked here.
        _statement.bindLong(_argIndex, count);
        __db.assertNotSuspendingTransaction();
        // Executes with both arguments already bound, on the calling thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
            final int _cursorIndexOfServerMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverMsgId");
            final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
            final int _cursorIndexOfHeadFrameUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headFrameUrl");
            final int _cursorIndexOfToUid = CursorUtil.getColumnIndexOrThrow(_cursor, "toUid");
            final int _cursorIndexOfToNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "toNickname");
            final int _cursorIndexOfToHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "toHeadUrl");
            final int _cursorIndexOfToHeadFrameUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "toHeadFrameUrl");
            final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
            final int _cursorIndexOfTimestampStr = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStr");
            final int _cursorIndexOfTimestampInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampInMillis");
            final int _cursorIndexOfNdActionStr = CursorUtil.getColumnIndexOrThrow(_cursor, "ndActionStr");
            final int _cursorIndexOfBeVip = CursorUtil.getColumnIndexOrThrow(_cursor, "beVip");
            final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
            final int _cursorIndexOfSendSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "sendSuccess");
            final int _cursorIndexOfBeMyMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "beMyMsgType");
            final int _cursorIndexOfShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showTime");
            final int _cursorIndexOfHasEvaluated = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEvaluated");
            final int _cursorIndexOfEvaluatedResultStr = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluatedResultStr");
            final int _cursorIndexOfVoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voteStatus");
            final int _cursorIndexOfVotedResultStr = CursorUtil.getColumnIndexOrThrow(_cursor, "votedResultStr");
            // The list keeps the cursor order, so index 0 is the newest message of the thread.
            final List<CustomServiceDbMsg> _result = new ArrayList<CustomServiceDbMsg>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CustomServiceDbMsg _item;
                _item = new CustomServiceDbMsg();
                _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
                _item.setServerMsgId(_cursor.getLong(_cursorIndexOfServerMsgId));
                final java.lang.String _tmpThreadId;
                if (_cursor.isNull(_cursorIndexOfThreadId)) {
                    _tmpThreadId = null;
                } else {
                    _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
                }
                _item.setThreadId(_tmpThreadId);
                final java.lang.String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                _item.setUid(_tmpUid);
                final java.lang.String _tmpNickname;
                if (_cursor.isNull(_cursorIndexOfNickname)) {
                    _tmpNickname = null;
                } else {
                    _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
                }
                _item.setNickname(_tmpNickname);
                final java.lang.String _tmpHeadUrl;
                if (_cursor.isNull(_cursorIndexOfHeadUrl)) {
                    _tmpHeadUrl = null;
                } else {
                    _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                }
                _item.setHeadUrl(_tmpHeadUrl);
                final java.lang.String _tmpHeadFrameUrl;
                if (_cursor.isNull(_cursorIndexOfHeadFrameUrl)) {
                    _tmpHeadFrameUrl = null;
                } else {
                    _tmpHeadFrameUrl = _cursor.getString(_cursorIndexOfHeadFrameUrl);
                }
                _item.setHeadFrameUrl(_tmpHeadFrameUrl);
                final java.lang.String _tmpToUid;
                if (_cursor.isNull(_cursorIndexOfToUid)) {
                    _tmpToUid = null;
                } else {
                    _tmpToUid = _cursor.getString(_cursorIndexOfToUid);
                }
                _item.setToUid(_tmpToUid);
                final java.lang.String _tmpToNickname;
                if (_cursor.isNull(_cursorIndexOfToNickname)) {
                    _tmpToNickname = null;
                } else {
                    _tmpToNickname = _cursor.getString(_cursorIndexOfToNickname);
                }
                _item.setToNickname(_tmpToNickname);
                final java.lang.String _tmpToHeadUrl;
                if (_cursor.isNull(_cursorIndexOfToHeadUrl)) {
                    _tmpToHeadUrl = null;
                } else {
                    _tmpToHeadUrl = _cursor.getString(_cursorIndexOfToHeadUrl);
                }
                _item.setToHeadUrl(_tmpToHeadUrl);
                final java.lang.String _tmpToHeadFrameUrl;
                if (_cursor.isNull(_cursorIndexOfToHeadFrameUrl)) {
                    _tmpToHeadFrameUrl = null;
                } else {
                    _tmpToHeadFrameUrl = _cursor.getString(_cursorIndexOfToHeadFrameUrl);
                }
                _item.setToHeadFrameUrl(_tmpToHeadFrameUrl);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMsg)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMsg);
                }
                // Content is rebuilt through converter, the same way as in
                // getLatestMessagePerThread.
                _item.setMsg(converter.fromJson(_tmp));
                final java.lang.String _tmpTimestampStr;
                if (_cursor.isNull(_cursorIndexOfTimestampStr)) {
                    _tmpTimestampStr = null;
                } else {
                    _tmpTimestampStr = _cursor.getString(_cursorIndexOfTimestampStr);
                }
                _item.setTimestampStr(_tmpTimestampStr);
                _item.setTimestampInMillis(_cursor.getLong(_cursorIndexOfTimestampInMillis));
                final java.lang.String _tmpNdActionStr;
                if (_cursor.isNull(_cursorIndexOfNdActionStr)) {
                    _tmpNdActionStr = null;
                } else {
                    _tmpNdActionStr = _cursor.getString(_cursorIndexOfNdActionStr);
                }
                _item.setNdActionStr(_tmpNdActionStr);
                final boolean _tmpBeVip;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBeVip);
                _tmpBeVip = _tmp_1 != 0;
                _item.setBeVip(_tmpBeVip);
                final boolean _tmpHasRead;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasRead);
                _tmpHasRead = _tmp_2 != 0;
                _item.setHasRead(_tmpHasRead);
                final boolean _tmpSendSuccess;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfSendSuccess);
                _tmpSendSuccess = _tmp_3 != 0;
                _item.setSendSuccess(_tmpSendSuccess);
                final boolean _tmpBeMyMsgType;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfBeMyMsgType);
                _tmpBeMyMsgType = _tmp_4 != 0;
                _item.setBeMyMsgType(_tmpBeMyMsgType);
                final boolean _tmpShowTime;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfShowTime);
                _tmpShowTime = _tmp_5 != 0;
                _item.setShowTime(_tmpShowTime);
                final boolean _tmpHasEvaluated;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfHasEvaluated);
                _tmpHasEvaluated = _tmp_6 != 0;
                _item.setHasEvaluated(_tmpHasEvaluated);
                final java.lang.String _tmpEvaluatedResultStr;
                if (_cursor.isNull(_cursorIndexOfEvaluatedResultStr)) {
                    _tmpEvaluatedResultStr = null;
                } else {
                    _tmpEvaluatedResultStr = _cursor.getString(_cursorIndexOfEvaluatedResultStr);
                }
                _item.setEvaluatedResultStr(_tmpEvaluatedResultStr);
                _item.setVoteStatus(_cursor.getInt(_cursorIndexOfVoteStatus));
                final java.lang.String _tmpVotedResultStr;
                if (_cursor.isNull(_cursorIndexOfVotedResultStr)) {
                    _tmpVotedResultStr = null;
                } else {
                    _tmpVotedResultStr = _cursor.getString(_cursorIndexOfVotedResultStr);
                }
                _item.setVotedResultStr(_tmpVotedResultStr);
                _result.add(_item);
            }
            // Returns the rows newest first; a caller that shows oldest first has to reverse the
            // list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same as getThreadMessagesByTime but ordered by localMsgId descending, so the highest key
     * comes first whatever its timestamp. A message with a higher localMsgId but an older
     * timestamp is first here, but after newer-timestamped rows in the time-ordered query. LIMIT
     * and null handling match the other method.
     */
    @Override
    public List<CustomServiceDbMsg> getThreadMessagesById(final String threadId, final int count) {
        final String _sql = "SELECT * FROM message where threadId =? order by localMsgId desc LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null threadId is bound as NULL and so matches no row.
        if (threadId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, threadId);
        }
        _argIndex = 2;
        // The same LIMIT rules as the time-ordered query: 0 returns nothing, a negative value
        // returns the whole thread.
        _statement.bindLong(_argIndex, count);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMsgId");
            final int _cursorIndexOfServerMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverMsgId");
            final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headUrl");
            final int _cursorIndexOfHeadFrameUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "headFrameUrl");
            final int _cursorIndexOfToUid = CursorUtil.getColumnIndexOrThrow(_cursor, "toUid");
            final int _cursorIndexOfToNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "toNickname");
            final int _cursorIndexOfToHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "toHeadUrl");
            final int _cursorIndexOfToHeadFrameUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "toHeadFrameUrl");
            final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
            final int _cursorIndexOfTimestampStr = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampStr");
            final int _cursorIndexOfTimestampInMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampInMillis");
            final int _cursorIndexOfNdActionStr = CursorUtil.getColumnIndexOrThrow(_cursor, "ndActionStr");
            final int _cursorIndexOfBeVip = CursorUtil.getColumnIndexOrThrow(_cursor, "beVip");
            final int _cursorIndexOfHasRead = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRead");
            final int _cursorIndexOfSendSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "sendSuccess");
            final int _cursorIndexOfBeMyMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "beMyMsgType");
            final int _cursorIndexOfShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showTime");
            final int _cursorIndexOfHasEvaluated = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEvaluated");
            final int _cursorIndexOfEvaluatedResultStr = CursorUtil.getColumnIndexOrThrow(_cursor, "evaluatedResultStr");
            final int _cursorIndexOfVoteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "voteStatus");
            final int _cursorIndexOfVotedResultStr = CursorUtil.getColumnIndexOrThrow(_cursor, "votedResultStr");
            // Every row is mapped exactly as in the two queries above; only the row order differs.
            final List<CustomServiceDbMsg> _result = new ArrayList<CustomServiceDbMsg>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CustomServiceDbMsg _item;
                _item = new CustomServiceDbMsg();
                _item.setLocalMsgId(_cursor.getLong(_cursorIndexOfLocalMsgId));
                _item.setServerMsgId(_cursor.getLong(_cursorIndexOfServerMsgId));
                final java.lang.String _tmpThreadId;
                if (_cursor.isNull(_cursorIndexOfThreadId)) {
                    _tmpThreadId = null;
                } else {
                    _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
                }
                _item.setThreadId(_tmpThreadId);
                final java.lang.String _tmpUid;
                if (_cursor.isNull(_cursorIndexOfUid)) {
                    _tmpUid = null;
                } else {
                    _tmpUid = _cursor.getString(_cursorIndexOfUid);
                }
                _item.setUid(_tmpUid);
                final java.lang.String _tmpNickname;
                if (_cursor.isNull(_cursorIndexOfNickname)) {
                    _tmpNickname = null;
                } else {
                    _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
                }
                _item.setNickname(_tmpNickname);
                final java.lang.String _tmpHeadUrl;
                if (_cursor.isNull(_cursorIndexOfHeadUrl)) {
                    _tmpHeadUrl = null;
                } else {
                    _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                }
                _item.setHeadUrl(_tmpHeadUrl);
                final java.lang.String _tmpHeadFrameUrl;
                if (_cursor.isNull(_cursorIndexOfHeadFrameUrl)) {
                    _tmpHeadFrameUrl = null;
                } else {
                    _tmpHeadFrameUrl = _cursor.getString(_cursorIndexOfHeadFrameUrl);
                }
                _item.setHeadFrameUrl(_tmpHeadFrameUrl);
                final java.lang.String _tmpToUid;
                if (_cursor.isNull(_cursorIndexOfToUid)) {
                    _tmpToUid = null;
                } else {
                    _tmpToUid = _cursor.getString(_cursorIndexOfToUid);
                }
                _item.setToUid(_tmpToUid);
                final java.lang.String _tmpToNickname;
                if (_cursor.isNull(_cursorIndexOfToNickname)) {
                    _tmpToNickname = null;
                } else {
                    _tmpToNickname = _cursor.getString(_cursorIndexOfToNickname);
                }
                _item.setToNickname(_tmpToNickname);
                final java.lang.String _tmpToHeadUrl;
                if (_cursor.isNull(_cursorIndexOfToHeadUrl)) {
                    _tmpToHeadUrl = null;
                } else {
                    _tmpToHeadUrl = _cursor.getString(_cursorIndexOfToHeadUrl);
                }
                _item.setToHeadUrl(_tmpToHeadUrl);
                final java.lang.String _tmpToHeadFrameUrl;
                if (_cursor.isNull(_cursorIndexOfToHeadFrameUrl)) {
                    _tmpToHeadFrameUrl = null;
                } else {
                    _tmpToHeadFrameUrl = _cursor.getString(_cursorIndexOfToHeadFrameUrl);
                }
                _item.setToHeadFrameUrl(_tmpToHeadFrameUrl);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMsg)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMsg);
                }
                // The msg text is rebuilt through converter, as in the other two list queries.
                _item.setMsg(converter.fromJson(_tmp));
                final java.lang.String _tmpTimestampStr;
                if (_cursor.isNull(_cursorIndexOfTimestampStr)) {
                    _tmpTimestampStr = null;
                } else {
                    _tmpTimestampStr = _cursor.getString(_cursorIndexOfTimestampStr);
                }
                _item.setTimestampStr(_tmpTimestampStr);
                _item.setTimestampInMillis(_cursor.getLong(_cursorIndexOfTimestampInMillis));
                final java.lang.String _tmpNdActionStr;
                if (_cursor.isNull(_cursorIndexOfNdActionStr)) {
                    _tmpNdActionStr = null;
                } else {
                    _tmpNdActionStr = _cursor.getString(_cursorIndexOfNdActionStr);
                }
                _item.setNdActionStr(_tmpNdActionStr);
                final boolean _tmpBeVip;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfBeVip);
                _tmpBeVip = _tmp_1 != 0;
                _item.setBeVip(_tmpBeVip);
                final boolean _tmpHasRead;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasRead);
                _tmpHasRead = _tmp_2 != 0;
                _item.setHasRead(_tmpHasRead);
                final boolean _tmpSendSuccess;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfSendSuccess);
                _tmpSendSuccess = _tmp_3 != 0;
                _item.setSendSuccess(_tmpSendSuccess);
                final boolean _tmpBeMyMsgType;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfBeMyMsgType);
                _tmpBeMyMsgType = _tmp_4 != 0;
                _item.setBeMyMsgType(_tmpBeMyMsgType);
                final boolean _tmpShowTime;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfShowTime);
                _tmpShowTime = _tmp_5 != 0;
                _item.setShowTime(_tmpShowTime);
                final boolean _tmpHasEvaluated;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfHasEvaluated);
                _tmpHasEvaluated = _tmp_6 != 0;
                _item.setHasEvaluated(_tmpHasEvaluated);
                final java.lang.String _tmpEvaluatedResultStr;
                if (_cursor.isNull(_cursorIndexOfEvaluatedResultStr)) {
                    _tmpEvaluatedResultStr = null;
                } else {
                    _tmpEvaluatedResultStr = _cursor.getString(_cursorIndexOfEvaluatedResultStr);
                }
                _item.setEvaluatedResultStr(_tmpEvaluatedResultStr);
                _item.setVoteStatus(_cursor.getInt(_cursorIndexOfVoteStatus));
                final java.lang.String _tmpVotedResultStr;
                if (_cursor.isNull(_cursorIndexOfVotedResultStr)) {
                    _tmpVotedResultStr = null;
                } else {
                    _tmpVotedResultStr = _cursor.getString(_cursorIndexOfVotedResultStr);
                }
                _item.setVotedResultStr(_tmpVotedResultStr);
                _result.add(_item);
            }
            // Index 0 holds the highest localMsgId of the thread.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts rows whose hasRead is 0 across all threads, which means every message stored with
     * hasRead false. count(*) always yields one row, so an empty table returns 0.
     */
    @Override
    public int getUnreadCount() {
        final String _sql = "select count(*) from message where hasRead = 0";
        // Pooled query with no argument slots, released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // The single count row is read by position, since the column has no name to look up.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // Fallback to 0 if the cursor holds no row at all.
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is returned.
            _cursor.close();
            _statement.release();
        }
    }
}
