/*
 * Shows the books that can be donated in a horizontal list, lets the user open one book's details
 * and donate it. Control runs through the shared viewModel in a loop of dispatch and observe: the
 * load at the end of initView fills the list through chooseBooksLiveData. A tap dispatches a
 * detail load, and bookLiveData opens a BookDetailDialog. Its donate button dispatches
 * DonateBookLoader, and donateBookResult handles the outcome. The viewModel is scoped to the
 * parent fragment, so it holds state that the parent shares, and every observer is bound to this
 * dialog's lifecycle.
 */
package com.tormelin.component.pointscenter.view

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.R
import com.tormelin.component.pointscenter.model.Book
import com.tormelin.component.pointscenter.model.ViewResult
import com.tormelin.component.pointscenter.util.ErrorLogger
import com.tormelin.component.pointscenter.view.base.provideViewModel
import com.tormelin.component.pointscenter.view.widget.BaseDialog

/**
 * 选择要捐赠的书籍
 */
class DonateBooksDialog : BaseDialog() {

    private lateinit var booksView: RecyclerView
    private lateinit var progressView: ProgressBar

    private val adapter = BookDonateAdapter()
    /**
     * Resolved lazily against the parent fragment, so this dialog must be shown as a child
     * fragment; requireParentFragment throws an IllegalStateException otherwise.
     */
    private val viewModel by lazy {
        provideViewModel(DonateBookViewModel::class.java, requireParentFragment())
    }

    override fun getLayoutId(): Int {
        return R.layout.cdc_pc_fragment_dialog_choose_to_donate_books
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // 关闭按钮
        view.findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            dismiss()
        }

        // 可捐赠列表
        adapter.listener = object : BookDonateAdapter.OnBookClickListener {
            override fun onBookClick(book: Book, position: Int) {
                viewModel.dispatch(LoadDonateBookDetailAction(book.id, viewModel))
            }
        }
        booksView = view.findViewById(R.id.recyclerView)
        // Gives each item 6dp on both sides, so two neighbouring covers sit 12dp apart and the
        // list edges get 6dp.
        booksView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val offset =
                ErrorLogger.dpToPx(requireContext(), 6f)

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = offset
                outRect.right = offset
            }
        })
        booksView.layoutManager = LinearLayoutManager(booksView.context, LinearLayoutManager.HORIZONTAL, false)
        booksView.adapter = adapter

        // 加载动画
        progressView = view.findViewById(R.id.progressView)

        // 查看加载结果
        viewModel.chooseBooksLiveData().observe(this) {
            // 隐藏加载动画
            progressView.visibility = View.GONE
            // The spinner is hidden before this branch, so any emission hides it, Loading
            // included.
            when(it) {
                is ViewResult.Loading -> {}
                is ViewResult.Success -> {
                    // 更新书籍
                    (it.data ?: return@observe).takeIf { data ->
                        data.isNotEmpty()
                    }?.let { _ ->
                        adapter.books = it.data ?: arrayListOf()
                        // The whole list is replaced, so the adapter is told that every row
                        // changed.
                        adapter.notifyDataSetChanged()
                    }
                }
                is ViewResult.Error -> {
                    // 刷新失败
                    it.exception?.message?.takeIf { text -> text.isNotBlank() }?.let { text ->
                        ErrorLogger.showToast(text)
                    }
                }
            }
        }

        // 选中要捐赠的书，捐赠按钮
        viewModel.bookLiveData.observe(this) { book ->
            // 书籍详情
            val donateConfirmDialog = BookDetailDialog(requireContext())
            // A new detail dialog and listener are built for each bookLiveData emission.
            donateConfirmDialog.listener = object : BookDetailDialog.OnDonateListener {
                override fun onDonate(book: Book) {
                    // Closed before the request; the outcome is handled by the
                    // donateBookResult observer.
                    donateConfirmDialog.dismiss()
                    viewModel.dispatch(DonateBookLoader(book.id, viewModel))
                }
            }
            donateConfirmDialog.show()
            donateConfirmDialog.book = book

            // 图标
            Glide.with(donateConfirmDialog.coverView).load(book.iconUrl).into(donateConfirmDialog.coverView)
            // 书名
            donateConfirmDialog.nameView.text = book.name
            // 能量
            donateConfirmDialog.energyView.text = donateConfirmDialog.context.resources.getString(
                R.string.cdc_pc_gram_placeholder,
                book.energy.toString()
            )
            // 地区
            donateConfirmDialog.areaView.text = book.area
            // 作品简介
            donateConfirmDialog.contentView.text = Html.fromHtml(book.content)
            // 累计捐赠次数，不足 6 位时前面补 0
            val count = book.donateCount.toString()
            // The digits are shown one per item, left-padded to six; for example donateCount 42
            // gives "000042" and six items. A count of seven or more digits is shown unpadded with
            // one item per digit.
            val donateCounts = arrayListOf<String>()
            var temp = count
            if (temp.length < 6) {
                val offset = 6 - temp.length
                if (offset > 0) {
                    (0 until offset).forEach { _ ->
                        temp = "0$temp"
                    }
                }
            }
            for (c in temp) {
                donateCounts.add(c.toString())
            }
            donateConfirmDialog.digitsAdapter.items = donateCounts
            donateConfirmDialog.digitsAdapter.notifyDataSetChanged()

            // 是否是可捐赠状态
            val enable = book.status == 1 && CDPointsCenter.user.energy >= book.energy
            if (enable) {
                donateConfirmDialog.donateButton.isEnabled = true
                donateConfirmDialog.donateButton.alpha = 1f
                donateConfirmDialog.hintView.visibility = View.GONE
            } else {
                donateConfirmDialog.donateButton.isEnabled = false
                donateConfirmDialog.donateButton.alpha = 0.35f
                donateConfirmDialog.hintView.visibility = View.VISIBLE
                // Status 2 shows the daily-limit hint. Every other disabled case shows the
                // not-enough-energy hint, including a status other than 1 or 2.
                if (book.status == 2) {
                    donateConfirmDialog.hintView.setText(R.string.cdc_pc_today_limit_for_donating_books)
                } else {
                    donateConfirmDialog.hintView.setText(R.string.cdc_pc_not_enough_energy_for_donating_books)
                }
            }
        }

        // 捐赠结果
        viewModel.donateBookResult.observe(this) {
            // A null result is ignored, with no toast and no navigation.
            if (it == null) {
                return@observe
            }
            it.desc?.takeIf { text -> text.isNotBlank() }?.let { text ->
                ErrorLogger.showToast(text)
            }
            // Only status 1 leads to the achievements page. Any other status only shows the toast
            // and leaves this dialog open.
            if (it.status == 1) {
                // 打开成就页并展示捐赠证书
                val context = context
                val userId = it.user.userId
                val nickname = it.user.nickname
                val bookId = it.book.id
                if (context != null) {
                    val intent = Intent(context, AchievementsActivity::class.java)
                    intent.putExtra("userId", userId)
                    intent.putExtra("nickname", nickname)
                    intent.putExtra("showCertificate", true)
                    intent.putExtra("certificateBookId", bookId)
                    context.startActivity(intent)
                }
                // Runs even when the dialog has no context and the activity could not be started.
                dismiss()
            }
        }

        // 加载
        viewModel.dispatch(ChooseDonateBooksLoader(viewModel))
    }
}
