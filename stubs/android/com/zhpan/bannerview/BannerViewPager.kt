// Stand-in for BannerViewPager 3.x (com.zhpan.bannerview), which this registry doesn't serve: a
// banner of pages on a ViewPager2, with only the members the app calls. Written by issue 4 with the
// book detail's calls; the bookstore's issue owns it.
package com.zhpan.bannerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class BannerViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val viewPager = ViewPager2(context)
    private var bannerAdapter: BaseBannerAdapter<T>? = null
    private var revealWidth = 0
    private var disallowParentIntercept = false
    private var pageClickListener: OnPageClickListener? = null

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun interface OnPageClickListener {
        fun onPageClick(clickedView: View, position: Int)
    }

    fun setAdapter(adapter: BaseBannerAdapter<T>) = apply { bannerAdapter = adapter }

    val adapter: BaseBannerAdapter<T> get() = bannerAdapter!!

    // This banner neither plays by itself nor loops nor draws an indicator, and pages scroll at
    // ViewPager2's speed; the page scale is left to the page transformer. These settings change nothing.
    fun setLifecycleRegistry(lifecycle: Lifecycle) = this
    fun setPageStyle(pageStyle: Int, pageScale: Float) = this
    fun setScrollDuration(duration: Int) = this
    fun setCanLoop(canLoop: Boolean) = this
    fun setIndicatorVisibility(visibility: Int) = this

    /** How much of the side pages shows on each side. */
    fun setRevealWidth(width: Int) = apply { revealWidth = width }

    fun disallowParentInterceptDownEvent(disallow: Boolean) = apply { disallowParentIntercept = disallow }

    fun setOnPageClickListener(listener: OnPageClickListener) = apply { pageClickListener = listener }

    fun setPageTransformer(transformer: ViewPager2.PageTransformer) = apply { viewPager.setPageTransformer(transformer) }

    fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) = apply {
        viewPager.registerOnPageChangeCallback(callback)
    }

    fun create(data: List<T>) {
        val adapter = bannerAdapter ?: return
        adapter.setData(data)
        adapter.pageClickListener = pageClickListener
        (viewPager.getChildAt(0) as RecyclerView).apply {
            setPadding(revealWidth, 0, revealWidth, 0)
            clipToPadding = false
        }
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = adapter
    }

    val currentItem: Int get() = viewPager.currentItem

    fun setCurrentItem(item: Int, smoothScroll: Boolean) = viewPager.setCurrentItem(item, smoothScroll)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (disallowParentIntercept && ev.action == MotionEvent.ACTION_DOWN) parent?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
