/*
 * Lists the bookstore categories from BookstoreViewModel and opens a BookListActivity for the
 * tapped one. The fetch runs only when categoriesLiveData holds no value yet, so a recreated view
 * shows what the view model already has. Errors from the view model's error stream are shown as
 * toasts for as long as the view lives.
 */
package com.tormelin.ereader.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.ereader.base.BaseBusFragment
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.ui.activity.BookListActivity
import com.tormelin.ereader.ui.adapter.BookstoreCategoryAdapter
import com.tormelin.ereader.viewmodel.BookstoreViewModel
import com.tormelin.ereader3.ru.R

/**
 * 分类: the categories; a category opens its book list.
 */
class BookstoreCategoryFragment : BaseBusFragment() {

    companion object {
        fun newInstance(): BookstoreCategoryFragment {
            return BookstoreCategoryFragment()
        }
    }

    private val viewModel by lazy {
        getViewModel(BookstoreViewModel::class.java)
    }

    override fun getLayoutResId() = R.layout.fragment_bookstore_list

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = BookstoreCategoryAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            val category = adapter.getItem(position) ?: return@setOnItemClickListener
            val name = category.name ?: ""
            // The category name fills two arguments, with an empty string in place of a null name.
            // The first argument is an empty string and the last is true.
            BookListActivity.start(activity, "", category.id, name, name, true)
        }
        view.findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        // setNewData replaces all rows with each new value.
        viewModel.categoriesLiveData.observe(viewLifecycleOwner) { adapter.setNewData(it) }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { ToastUtil.showToast(view.context, it) }
        if (viewModel.categoriesLiveData.value == null) {
            viewModel.fetchCategories()
        }
    }
}
