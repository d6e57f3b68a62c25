/*
 * Checks the custom-service message DAO against a Room database that CustomServiceDb opens under
 * the name "store", and checks the converter that turns stored JSON into message content. Each DAO
 * test builds rows with msg and runs inside onDbThread, so every database call happens off the
 * main thread. Together the tests cover key generation, page order, the latest row per thread,
 * unread counting and deletion.
 */
package com.tormelin.component.customservice

import org.robolectric.RuntimeEnvironment
import com.tormelin.component.customservice.db.CustomServiceDb
import com.tormelin.component.customservice.db.CustomServiceDbMsg
import com.tormelin.component.customservice.db.PullMsgContentConverter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageStoreTest {
    private val dao = CustomServiceDb.get(RuntimeEnvironment.getApplication(), "store").dao()

    /**
     * An id of 0 lets the database pick the key. The text is "thread@time", so assertions can tell
     * rows apart by their text alone.
     */
    private fun msg(thread: String, time: Long, id: Long = 0) = CustomServiceDbMsg().apply {
        localMsgId = id; threadId = thread; timestampInMillis = time; msg.text = "$thread@$time"
    }

    /** Room refuses the main thread. */
    private fun onDbThread(block: () -> Unit) = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun keysAreGeneratedForZeroAndKeptOtherwise() = onDbThread {
        // The two zero ids get keys 1 and 2, and the explicit 50 is kept as given.
        assertEquals(listOf(1L, 2L, 50L), dao.insertMessages(msg("a", 1), msg("a", 2), msg("a", 3, 50)).toList())
        // The next generated key, 51, continues after the highest key already stored.
        assertEquals(51L, dao.insertMessages(msg("a", 4))[0])
        // The batch repeats key 50, so the whole insert fails. The count below stays at four (keys
        // 1, 2, 50, 51), which shows that a@5 was not kept either.
        assertTrue(runCatching { dao.insertMessages(msg("a", 5), msg("a", 6, 50)) }.isFailure)
        assertEquals(4, dao.getThreadMessagesById("a", 10).size)
        // Updating a key that doesn't exist changes zero rows and adds nothing.
        assertEquals(0, dao.updateMessage(msg("a", 7, 99)))
    }

    @Test
    fun pagesAreNewestFirstByTimeOrByKey() = onDbThread {
        dao.insertMessages(msg("a", 30), msg("a", 10), msg("a", 20), msg("b", 40))
        // Paging by time gives newest first with a limit of 2, so 30 then 20. Thread b is left
        // out.
        assertEquals(listOf("a@30", "a@20"), dao.getThreadMessagesByTime("a", 2).map { it.msg.text })
        // Keys follow insertion order: 1, 2 and 3 for times 30, 10 and 20. Ordering by key
        // descending therefore gives 20, 10, 30.
        assertEquals(listOf("a@20", "a@10", "a@30"), dao.getThreadMessagesById("a", 5).map { it.msg.text })
    }

    @Test
    fun latestPerThreadAndUnreadCount() = onDbThread {
        dao.insertMessages(msg("a", 30), msg("a", 10), msg("b", 5), msg("b", 50))
        assertEquals(setOf("a@30", "b@50"), dao.getLatestMessagePerThread().map { it.msg.text }.toSet())
        // All four inserted rows start unread. Marking thread a as read leaves b's two rows, and
        // deleting b reports 2 rows removed.
        assertEquals(4, dao.getUnreadCount())
        dao.updateReadStatus("a", true)
        assertEquals(2, dao.getUnreadCount())
        assertEquals(2, dao.deleteByThreadId("b"))
        assertEquals(0, dao.getUnreadCount())
    }

    @Test
    fun unreadableContentReadsAsEmpty() {
        // Null input and non-JSON input both come back as content with empty text rather than
        // throwing.
        assertEquals("", PullMsgContentConverter().fromJson(null).text)
        assertEquals("", PullMsgContentConverter().fromJson("not json").text)
    }
}
