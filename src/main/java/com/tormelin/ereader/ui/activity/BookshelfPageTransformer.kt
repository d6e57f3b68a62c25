/*
 * Shrinks, pivots and shifts each recommended-book page of a ViewPager2 so the selected cover
 * stays full size while its neighbours shrink toward it. It also marks the centred item through
 * its mask background. Pages not tagged with the adapter's view holder are left untouched.
 */
package com.tormelin.ereader.ui.activity

import android.graphics.Color
import android.view.View
import androidx.core.math.MathUtils
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.ereader.core.util.DisplayUtil
import com.tormelin.ereader.ui.adapter.BookshelfRecommendBookListAdapter
import com.tormelin.ereader3.ru.R

/**
 * 书架页面item缩放转换器
 */
class BookshelfPageTransformer: ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        try {
            val viewHolder = page.getTag(R.id.view_tag_bookshelf_recommend_view_holder)
            if (viewHolder !is BookshelfRecommendBookListAdapter.BookshelfRecommendBookListViewHolder) {
                return
            }

            val parentWidth = if ((page.parent as View).width > 0) (page.parent as View).width
            else DisplayUtil.getScreenWidth(page.context.applicationContext)

            viewHolder.bookContainer.pivotY = viewHolder.bookContainer.height.toFloat()

            // The scale shrinks by 0.21 per page of offset and is floored at 0.79; position 0.5
            // gives 1 - 0.5 * 0.21 = 0.895.
            val scale: Float = if (Math.abs(position) > 1)
                0.79f
            else
                1f - Math.abs(position) * (1f - 0.79f)

            val realScale = scale.coerceAtMost(1f)
            viewHolder.bookContainer.scaleY = realScale

            val maskWidth = viewHolder.bookContainer.width
            // The pivot moves from the right edge at position -0.5 or less, through the centre at
            // 0, to the left edge at 0.5 or more.
            val maskPivot = MathUtils.clamp(0.5f - position, 0f, 1f)
            viewHolder.bookContainer.pivotX = maskWidth * maskPivot
            viewHolder.bookContainer.scaleX = realScale

            // With a 1000 px parent, a 200 px cover and position 0: 0 + 500 - (-0.5 * 200 + 200) =
            // 400, so translationX becomes -400.
            val basicTranslateX = parentWidth * position + parentWidth / 2 - ((position - 0.5f) * maskWidth + maskWidth)

            val normalizePosition = if (position == 0f) 1f else (Math.abs(position) / position)
            // Beyond one page away, pages are pulled in further by the width lost to the 0.79
            // scale for each extra page, signed by direction.
            val moreTranslateX = if (Math.abs(position) > 1) maskWidth * (1 - 0.79f) * (Math.abs(position) - 1) * normalizePosition else 0f

            page.translationX = -(basicTranslateX + moreTranslateX)

            if (Math.abs(position) <= 0.5f) {
                viewHolder.maskView.setBackgroundResource(R.drawable.bookshelf_recommend_list_item_selected_bg)
            } else {
                viewHolder.maskView.setBackgroundColor(Color.parseColor("#33000000"))
            }
        } catch (e: Exception) {
        }
    }

}
