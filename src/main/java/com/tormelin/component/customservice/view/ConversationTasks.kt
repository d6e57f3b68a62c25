package com.tormelin.component.customservice.view

import com.tormelin.component.customservice.CDCustomService
import com.tormelin.component.customservice.db.CustomServiceDbMsg
import com.tormelin.component.customservice.model.PullMsgContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A job of the chat screen, run on the main thread by ConversationViewModel.execute.
 */
abstract class ConversationTask {
    abstract suspend operator fun invoke()
}

/** Loads the newest page into loadedMessages, or (history) one more older page into messagesState. */
class LoadPageTask(private val history: Boolean, private val vm: ConversationViewModel) : ConversationTask() {
    override suspend fun invoke() {
        if (!history) {
            vm.reload()
            return
        }
        // The list may ask again while a load is running; that request is dropped.
        if (vm.loadingHistory) {
            return
        }
        vm.loadingHistory = true
        try {
            vm.pageSize += ConversationViewModel.PAGE_SIZE
            vm.messagesState.value = vm.readPage()
        } finally {
            vm.loadingHistory = false
        }
    }
}

/** Closes the service session; the service's closing messages are pulled. */
class CloseServiceTask(private val vm: ConversationViewModel) : ConversationTask() {
    override suspend fun invoke() {
        val session = vm.api.close(vm.body()).data ?: return
        vm.closeVisible.value = session.serviceOpen
        CDCustomService.pull()
        vm.reload()
    }
}

class ResendTask(private val vm: ConversationViewModel, private val msg: CustomServiceDbMsg) : ConversationTask() {
    override suspend fun invoke() = vm.deliver(msg)
}

/** An option of a message: its title is sent as the user's message, with its action. */
class SendOptionTask(
    private val msg: CustomServiceDbMsg,
    private val index: Int,
    private val action: String,
    private val arg1: String,
    private val title: String,
    private val vm: ConversationViewModel
) : ConversationTask() {
    override suspend fun invoke() {
        vm.send(PullMsgContent(text = title), action, arg1)
    }
}

class VoteTask(
    private val msg: CustomServiceDbMsg,
    private val satisfied: Boolean,
    private val vm: ConversationViewModel
) : ConversationTask() {
    override suspend fun invoke() {
        val result = vm.api.vote(vm.body("msgid" to msg.serverMsgId, "satisfied" to satisfied)).data ?: return
        msg.voteStatus = result.get("voteStatus").asInt
        msg.votedResultStr = result.get("votedResultStr").asString
        withContext(Dispatchers.IO) { vm.dao.updateMessage(msg) }
        vm.reload()
    }
}

/** A tapped tip: the question id is sent once, and the quick-help list comes back. */
class SendQuickHelpItemTask(private val vm: ConversationViewModel, private val questionId: String) : ConversationTask() {
    override suspend fun invoke() {
        vm.api.quickHelp(vm.body("questionId" to questionId)).data?.let { vm.quickHelpState.value = it }
    }
}

/** Marks the thread read; it must not post to loadedMessages, which runs it. */
class MarkThreadReadTask(private val vm: ConversationViewModel) : ConversationTask() {
    override suspend fun invoke() = withContext(Dispatchers.IO) {
        vm.dao.updateReadStatus(vm.targetUser.userId, true)
    }
}

class PullMessagesTask(private val vm: ConversationViewModel) : ConversationTask() {
    override suspend fun invoke() {
        CDCustomService.pull()
        vm.reload()
    }
}

/** The session with the service account: close button and quick-help chips. */
class SyncSessionTask(private val vm: ConversationViewModel) : ConversationTask() {
    override suspend fun invoke() {
        val session = vm.api.sync(vm.body()).data ?: return
        vm.closeVisible.value = session.serviceOpen
        session.quickHelp?.let { vm.quickHelpState.value = it }
    }
}
