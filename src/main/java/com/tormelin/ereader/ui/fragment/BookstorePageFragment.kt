/*
 * Base for bookstore pages. Subclasses call setupPage once in doOnViewCreated, then call showPage
 * for each page value, passing a callback that fills each inflated section. The class tracks
 * whether the scroll is still inside the first section. It reports to the selection listener
 * whether the page colour applies to the toolbar, and which colour. It reports when that state
 * changes, after each showPage and on resume, but only while the fragment is resumed.
 */
package com.tormelin.ereader.ui.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tormelin.ereader.base.BaseBusFragment
import com.tormelin.ereader.model.BookstorePage
import com.tormelin.ereader.model.BookstoreSection
import com.tormelin.ereader.ui.activity.BookDetailActivity
import com.tormelin.ereader3.ru.R

/**
 * A bookstore page of sections (the homepage and the server tabs). While it is the resumed page it
 * tells BookstoreFragment its toolbar: its own colour while its first section is in view, else white.
 */
abstract class BookstorePageFragment : BaseBusFragment() {
    /**
     * Set from outside. With none set, reportToolbar sends nothing.
     */
    private var selectionListener: BookstoreFragment.OnSelectionChangeListener? = null
    /**
     * Parsed from the page's colour string. It is null when the string is missing or cannot be
     * parsed, which reports white and not coloured.
     */
    private var toolbarColor: Int? = null
    private var atTop = true
    protected lateinit var sectionContainer: LinearLayout

    fun setSelectionChangeListener(listener: BookstoreFragment.OnSelectionChangeListener?) {
        selectionListener = listener
    }

    override fun getLayoutResId() = R.layout.fragment_bookstore_page

    protected fun setupPage(view: View) {
        sectionContainer = view.findViewById(R.id.sectionContainer)
        // At top means scrollY is below the first section's height. For example, a 600px first
        // section counts as top for scrollY 0 to 599. With no sections the height is 0, so it is
        // never top. Only a flip is reported, so scrolling within one state sends nothing.
        view.findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            val top = scrollY < (sectionContainer.getChildAt(0)?.height ?: 0)
            if (top != atTop) {
                atTop = top
                reportToolbar()
            }
        }
    }

    protected fun <T> showPage(page: BookstorePage<T>, addSection: (BookstoreSection<T>, View) -> Unit) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read; that is
        // caught here and leaves the colour null.
        toolbarColor = try {
            page.toolbarColor?.let { Color.parseColor(it) }
        } catch (e: IllegalArgumentException) {
            null
        }
        // Each page value rebuilds every section, so a new value replaces the old views instead of
        // adding to them.
        sectionContainer.removeAllViews()
        for (section in page.sections) {
            // Inflated with the container as parent for layout params but not attached. addSection
            // fills it before addView.
            val sectionView = LayoutInflater.from(requireContext()).inflate(R.layout.bookstore_section, sectionContainer, false)
            val titleView = sectionView.findViewById<TextView>(R.id.sectionTitleView)
            titleView.text = section.title
            // A null or blank title hides the title view.
            titleView.visibility = if (section.title.isNullOrBlank()) View.GONE else View.VISIBLE
            addSection(section, sectionView)
            sectionContainer.addView(sectionView)
        }
        // Only with a valid colour does the first section take that colour and a white title, so
        // it matches the coloured toolbar above it.
        toolbarColor?.let { color ->
            sectionContainer.getChildAt(0)?.let {
                it.setBackgroundColor(color)
                it.findViewById<TextView>(R.id.sectionTitleView).setTextColor(Color.WHITE)
            }
        }
        reportToolbar()
    }

    /** Puts adapter in list as a grid of spanCount columns, or a vertical list for 1. */
    protected fun showList(list: RecyclerView, adapter: RecyclerView.Adapter<*>, spanCount: Int) {
        // A span count of 1 or less gives a vertical linear list.
        list.layoutManager = if (spanCount > 1) GridLayoutManager(list.context, spanCount) else LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    /** Opens the book whose row is tagged under tagKey. */
    protected fun openTaggedBook(adapter: BaseQuickAdapter<*, *>, tagKey: Int, bookId: (Any) -> String) {
        // The adapter position is ignored. The clicked row view's tag under tagKey supplies the
        // book, and a view without that tag opens nothing.
        adapter.setOnItemClickListener { _, view, _ ->
            view.getTag(tagKey)?.let { BookDetailActivity.startWithBook(context, bookId(it)) }
        }
    }

    override fun onResume() {
        super.onResume()
        reportToolbar()
    }

    private fun reportToolbar() {
        // The isResumed check stops pages that are not in front from overriding the toolbar of the
        // page that is. onResume reports again when a page comes back.
        if (isResumed) {
            val color = toolbarColor
            // The toolbar is coloured only when a colour was parsed and the scroll is at top. The
            // colour sent falls back to white.
            selectionListener?.onToolbarStateChanged(color != null && atTop, color ?: Color.WHITE)
        }
    }
}
