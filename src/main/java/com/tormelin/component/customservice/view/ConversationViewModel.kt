/*
 * Holds one chat screen's state. Messages are read from the Room store in pages, and results go
 * out through LiveData. Sending first stores the message locally as unsent and shows it, then
 * calls the server, then updates the row and reloads. ConversationTask objects and the send
 * methods all run on one main-thread scope. Blocking database and stream work moves to the IO
 * dispatcher. The scope is cancelled in onCleared.
 */
package com.tormelin.component.customservice.view

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tormelin.component.core.CDComponent
import com.tormelin.component.customservice.CDCustomService
import com.tormelin.component.customservice.db.CustomServiceDbMsg
import com.tormelin.component.customservice.model.PullMsg
import com.tormelin.component.customservice.model.PullMsgContent
import com.tormelin.component.customservice.model.CustomServiceUser
import com.tormelin.component.customservice.model.QuickHelpItem
import com.tormelin.component.httpbiz.CDHttpRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The chat between the host user and one service account (the thread is the account's uid):
 * pages of the local store, and the sends, votes and session calls to the server.
 */
class ConversationViewModel(
    val hostUser: CustomServiceUser,
    val targetUser: CustomServiceUser
) : ViewModel() {
    internal val dao = CDCustomService.dao()
    internal val api = CDCustomService.api()
    /**
     * SupervisorJob keeps one failed job from cancelling the others, and Main lets jobs set
     * LiveData values directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * reload posts here, while history loads post to messagesState, so the screen can tell a
     * refresh from an older page.
     */
    private val loaded = MutableLiveData<ArrayList<CustomServiceDbMsg>?>()
    val messagesState = MutableLiveData<ArrayList<CustomServiceDbMsg>?>()
    val quickHelpState = MutableLiveData<ArrayList<QuickHelpItem>>()
    internal val closeVisible = MutableLiveData<Boolean>()

    /** How many of the newest messages are shown; each history load adds a page. */
    internal var pageSize = PAGE_SIZE
    /**
     * Set only by LoadPageTask, so that a second history request is dropped while a load runs.
     */
    internal var loadingHistory = false

    fun loadedMessages(): LiveData<ArrayList<CustomServiceDbMsg>?> = loaded

    fun closeServiceVisibility(): LiveData<Boolean> = closeVisible

    /**
     * The task runs in the shared scope, so any exception it throws is printed and not rethrown.
     */
    fun execute(task: ConversationTask) = launch { task() }

    fun sendMessage(text: String) = launch { send(PullMsgContent(text = text)) }

    /**
     * The picture is stored under its Uri string, and deliver reads the bytes through this
     * context's resolver.
     */
    fun sendImage(context: Context, uri: Uri) = launch {
        deliver(store(PullMsgContent(img = uri.toString())), context.contentResolver)
    }

    override fun onCleared() {
        scope.cancel()
    }

    /**
     * Every job goes through here, so a failed server call is printed and the screen keeps
     * running.
     */
    private fun launch(block: suspend () -> Unit) {
        scope.launch {
            try {
                block()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Takes the newest pageSize rows, newest first, and reverses them. With pageSize 40 after one
     * history load, it gives the latest 40 messages, oldest first.
     */
    internal suspend fun readPage(): ArrayList<CustomServiceDbMsg> = withContext(Dispatchers.IO) {
        ArrayList(dao.getThreadMessagesByTime(targetUser.userId, pageSize).reversed())
    }

    internal suspend fun reload() {
        loaded.value = readPage()
    }

    /** Stores a new message of the host user as not yet sent, and shows it. */
    private suspend fun store(content: PullMsgContent): CustomServiceDbMsg {
        // The local time and a locally formatted string stand until deliver replaces them with the
        // server's values.
        val now = System.currentTimeMillis()
        val msg = CustomServiceDbMsg().apply {
            threadId = targetUser.userId
            uid = hostUser.userId
            nickname = hostUser.nickname
            headUrl = hostUser.headUrl
            headFrameUrl = hostUser.headFrameUrl
            toUid = targetUser.userId
            toNickname = targetUser.nickname
            toHeadUrl = targetUser.headUrl
            toHeadFrameUrl = targetUser.headFrameUrl
            msg = content
            timestampInMillis = now
            timestampStr = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(now))
            beMyMsgType = true
            // The user's own message counts as read, so getUnreadCount never includes it;
            // sendSuccess stays false until deliver succeeds.
            hasRead = true
            sendSuccess = false
        }
        // Inserting and reloading before any network call shows the message at once, still marked
        // unsent.
        withContext(Dispatchers.IO) { CDCustomService.insert(dao, msg) }
        reload()
        return msg
    }

    internal suspend fun send(content: PullMsgContent, action: String = "", arg1: String = "") =
        deliver(store(content), action = action, arg1 = arg1)

    /**
     * Sends a stored message (a picture is read from its local Uri and uploaded); on success it
     * takes the server's id and time, then the service's answer is pulled. A failure leaves it
     * marked for resending.
     */
    internal suspend fun deliver(
        msg: CustomServiceDbMsg,
        resolver: ContentResolver = CDComponent.context.contentResolver,
        action: String = "",
        arg1: String = ""
    ) {
        // Any exception, including a null stream failing the !!, ends up as null here and so
        // counts as a failed send.
        val sent: PullMsg? = try {
            // The upload path is taken only for a picture-only message; anything with text goes
            // through send.
            if (msg.msg.text.isEmpty() && msg.msg.img.isNotEmpty()) {
                val bytes = withContext(Dispatchers.IO) {
                    resolver.openInputStream(Uri.parse(msg.msg.img))!!.use { it.readBytes() }
                }
                // NO_WRAP keeps the Base64 text on one line inside the JSON body.
                api.upload(body("image" to Base64.encodeToString(bytes, Base64.NO_WRAP))).data
            } else {
                api.send(body("msg" to msg.msg.text, "action" to action, "arg1" to arg1)).data
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // False makes MessageAdapter show the resend button, and ResendTask later calls deliver
        // again with the same row.
        msg.sendSuccess = sent != null
        if (sent != null) {
            msg.serverMsgId = sent.msgId
            msg.timestampStr = sent.timestampStr
            msg.timestampInMillis = sent.timestampInMillis
            // The stored content becomes the server's copy, so a picture's local Uri is replaced
            // by what the server returns.
            msg.msg = sent.msg
        }
        withContext(Dispatchers.IO) { dao.updateMessage(msg) }
        reload()
        // Only after a successful send are the service's replies pulled and shown, and the session
        // synced for the close button and quick help.
        if (sent != null) {
            CDCustomService.pull()
            reload()
            SyncSessionTask(this)()
        }
    }

    /**
     * Every request carries touid. hashMapOf puts pairs in order, so a later field with the same
     * key overwrites the one before it.
     */
    internal fun body(vararg fields: Pair<String, Any>) =
        CDHttpRequest.createRequestBody(hashMapOf<String, Any>("touid" to targetUser.userId, *fields))

    companion object {
        // The first screen shows 20 messages, and each history load adds 20 more: 40, then 60.
        const val PAGE_SIZE = 20
    }
}
