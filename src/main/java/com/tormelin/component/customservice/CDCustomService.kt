package com.tormelin.component.customservice

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tormelin.component.core.CDComponent
import com.tormelin.component.customservice.db.CustomServiceDb
import com.tormelin.component.customservice.db.CustomServiceDbMsg
import com.tormelin.component.customservice.db.CustomServiceMsgDao
import com.tormelin.component.customservice.model.PullMsg
import com.tormelin.component.customservice.view.ConversationActivity
import com.tormelin.component.httpbiz.CDHttpRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The customer-service component: opens the chat, pulls the user's new messages into the local
 * store, and tells open chats to reload through the "pullMessageInterval_cdc_cs" event.
 */
object CDCustomService {
    /** The host app's handler of the help button and of links in messages. */
    var onCustomServiceListener: OnCustomServiceListener? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val pullLock = Mutex()
    private val handler by lazy { Handler(Looper.getMainLooper()) }
    private val nextPull = Runnable { pullMessage() }

    /** Opens the chat with the service account. */
    fun showConversationView(context: Context?) {
        if (context == null) {
            return
        }
        ConversationActivity.launcher.start(
            context, "37535164", context.getString(R.string.cdc_cs_annie), "", ""
        )
    }

    /**
     * Pulls once now, then again after each interval the server names.
     */
    fun pullMessage() {
        scope.launch {
            try {
                pull()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Stores the messages pulled since the last pull; when there are any, posts the interval on
     * "pullMessageInterval_cdc_cs" so that open chats reload. Returns how many were stored.
     */
    internal suspend fun pull(): Int = withContext(Dispatchers.IO) {
        pullLock.withLock { pullNow() }
    }

    private suspend fun pullNow(): Int {
        if (CDComponent.getInstance().userId.isNullOrBlank()) {
            return 0
        }
        val page = api().pull(CDHttpRequest.createRequestBody()).data ?: return 0
        val msgs = page.msgs.orEmpty()
        val dao = dao()
        msgs.forEach { insert(dao, toDbMsg(it)) }
        if (msgs.isNotEmpty()) {
            LiveEventBus.get<Int>("pullMessageInterval_cdc_cs").post(page.interval)
        }
        if (page.interval > 0) {
            handler.removeCallbacks(nextPull)
            handler.postDelayed(nextPull, page.interval * 1000L)
        }
        return msgs.size
    }

    internal fun api(): CustomServiceApi = CDHttpRequest.create(CustomServiceApi::class.java)

    internal fun dao(): CustomServiceMsgDao =
        CustomServiceDb.get(CDComponent.context, CDComponent.getInstance().userId).dao()

    /** Inserts a message; a time row shows when 5 minutes passed since the thread's last one. */
    internal fun insert(dao: CustomServiceMsgDao, msg: CustomServiceDbMsg): Long {
        val last = dao.getThreadMessagesByTime(msg.threadId, 1).firstOrNull()
        msg.showTime = last == null || msg.timestampInMillis - last.timestampInMillis >= 5 * 60 * 1000L
        msg.localMsgId = dao.insertMessages(msg)[0]
        return msg.localMsgId
    }

    private fun toDbMsg(pulled: PullMsg): CustomServiceDbMsg {
        val component = CDComponent.getInstance()
        val mine = pulled.uid == component.userId
        return CustomServiceDbMsg().apply {
            serverMsgId = pulled.msgId
            threadId = if (mine) pulled.toUid else pulled.uid
            uid = pulled.uid
            nickname = pulled.nickname
            headUrl = pulled.headUrl
            headFrameUrl = pulled.headFrameUrl
            beVip = pulled.isVip == 1
            toUid = pulled.toUid
            if (!mine) {
                toNickname = component.userNickname ?: ""
                toHeadUrl = component.userHeadUrl ?: ""
                toHeadFrameUrl = component.userHeadFrameUrl ?: ""
            }
            msg = pulled.msg
            timestampStr = pulled.timestampStr
            timestampInMillis = pulled.timestampInMillis
            ndActionStr = pulled.ndActionStr
            beMyMsgType = mine
            hasRead = mine
        }
    }
}
