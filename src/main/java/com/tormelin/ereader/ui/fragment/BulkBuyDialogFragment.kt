/*
 * Loads the bulk purchase options for a book starting at one chapter and preselects the first
 * option. The user picks one and buys that many chapters through BookApi. Requests run in a
 * main-thread scope owned by the fragment, cancelled in onDestroy. On success the dialog shows a
 * toast, tells the parent fragment or else the activity, along with the auto-purchase checkbox
 * state, and dismisses. On failure it shows the message, and one server error code also opens the
 * pay flow.
 */
package com.tormelin.ereader.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.http.CDHttpException
import com.tormelin.ereader.core.kt.coroutine.CoroutineUtil
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.pay.PayBizManager
import com.tormelin.ereader.repository.BookApi
import com.tormelin.ereader.ui.adapter.BulkBuyDialogListAdapter
import com.tormelin.ereader3.ru.R
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Buys the next chapters of a book from one chapter on, in one of the server's options. The host
 * (activity or parent fragment) hears of a purchase through [BulkBuyListener]; too few coins opens
 * the pay entrance.
 */
class BulkBuyDialogFragment : DialogFragment() {

    interface BulkBuyListener {
        fun onBulkBuyFinished(bookId: String, autoPurchase: Boolean)
    }

    companion object {
        fun newInstance(bookId: String, chapterId: String, nightMode: Boolean) = BulkBuyDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_BOOK_ID, bookId)
                putString(ARG_CHAPTER_ID, chapterId)
                putBoolean(ARG_NIGHT_MODE, nightMode)
            }
        }

        private const val ARG_BOOK_ID = "bookId"
        private const val ARG_CHAPTER_ID = "chapterId"
        private const val ARG_NIGHT_MODE = "nightMode"
    }

    /**
     * One scope per fragment instance. Cancelling it in onDestroy stops pending requests and their
     * UI callbacks.
     */
    private val scope = CoroutineUtil.mainCoroutineScope("BulkBuyDialogFragment")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_bulk_buy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments become empty strings rather than null.
        val bookId = requireArguments().getString(ARG_BOOK_ID).orEmpty()
        val chapterId = requireArguments().getString(ARG_CHAPTER_ID).orEmpty()
        val adapter = BulkBuyDialogListAdapter(requireArguments().getBoolean(ARG_NIGHT_MODE))
        // A tap only moves the selection; buying waits for the button.
        adapter.setOnItemClickListener { _, _, position -> adapter.selectedPosition = position }
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val autoPurchaseView = view.findViewById<CheckBox>(R.id.autoPurchaseView)
        view.findViewById<View>(R.id.buyBtn).setOnClickListener {
            // With no selection, for example before the options load, the button does nothing.
            val item = adapter.selectedItem ?: return@setOnClickListener
            scope.launch {
                try {
                    // The count comes from the chosen option, while the book and chapter ids set
                    // where buying starts.
                    BookApi.get().buyChapters(BookApi.body("BookId" to bookId, "ChapterId" to chapterId, "Count" to item.count))
                    ToastUtil.showToast(requireContext(), R.string.buy_success)
                    (parentFragment as? BulkBuyListener ?: activity as? BulkBuyListener)?.onBulkBuyFinished(bookId, autoPurchaseView.isChecked)
                    dismiss()
                } catch (e: Exception) {
                    ToastUtil.showToast(requireContext(), e.message)
                    // Only error code 10011 leads to the pay flow, with the entrance name BulkBuy.
                    // Other errors only show a toast.
                    if (e is CDHttpException && e.errorCode == 10011) {
                        PayBizManager.doPayWithEntrance(requireActivity(), payEntrance = "BulkBuy")
                    }
                }
            }
        }
        scope.launch {
            try {
                // The options come from the response's data field. Setting the selection to 0
                // after that preselects the first option. A failed load only shows a toast.
                adapter.setNewData(BookApi.get().bulkBuyInfo(BookApi.body("BookId" to bookId, "ChapterId" to chapterId)).data)
                adapter.selectedPosition = 0
            } catch (e: Exception) {
                ToastUtil.showToast(requireContext(), e.message)
            }
        }
    }

    override fun onDestroy() {
        // Cancelled before super so no request resumes into the fragment after it is destroyed.
        scope.cancel()
        super.onDestroy()
    }
}
