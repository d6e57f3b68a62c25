/*
 * Lists a book's chapters, showing each row's name, a current-chapter highlight and a status
 * label, lock or VIP icon, styled for day or night. The list order is tracked by descending:
 * setChapters reverses incoming data when the list is ascending, and reverseChapters flips both
 * the data and the flag. This lets convert map lastIndex to the right row in either order.
 * Purchased chapter ids set through setPurchasedIds feed the status chosen for each row.
 */
package com.tormelin.ereader.ui.adapter

import android.content.res.ColorStateList
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.model.Chapter
import com.tormelin.ereader.readerengine.page.PageStyleConfig
import com.tormelin.ereader3.ru.R

/**
 * 章节目录Adapter
 */
class ChapterListAdapter(private val nightMode: Boolean = false) :
    BaseQuickAdapter<Chapter, BaseViewHolder>(R.layout.chapter_list_item) {

    private val pageStyleConfig: PageStyleConfig by lazy { PageStyleConfig.getInstance() }

    //用来确定当前显示章节
    var selectedIndex: Int = 0

    //当前章节的Index
    var lastIndex: Int = 0

    /**
     * Compared with selectedIndex; the highlight shows only when the two are equal.
     */
    var currentIndex: Int = 0

    var descending: Boolean = true

    private var purchasedIds = arrayListOf<String>()

    fun setPurchasedIds(ids: ArrayList<String>) {
        // An empty list is ignored, so earlier purchased ids stay in place.
        if (ids.isEmpty()) return
        purchasedIds.clear()
        purchasedIds.addAll(ids)
        notifyDataSetChanged()
    }

    fun setChapters(data: ArrayList<Chapter>) {
        val dataList = data.toMutableList()
        // Incoming data is kept as given in descending mode and reversed in ascending mode.
        if (!descending) dataList.reverse()
        setNewData(dataList)
    }

    fun reverseChapters() {
        if (data.isEmpty()) return
        data.reverse()
        notifyDataSetChanged()
        // The flag is toggled only when there is data to reverse.
        descending = !descending
    }


    override fun convert(helper: BaseViewHolder, item: Chapter) {
        if (nightMode && pageStyleConfig.isNightMode) {
            val colorStateList = mContext.resources.getColorStateList(R.color.chapter_name_text_night_color)
            helper.getView<TextView>(R.id.chapterNameView).setTextColor(colorStateList)
            helper.setTextColor(R.id.chapterPriceView, mContext.resources.getColor(R.color.main_text_night_color))
            helper.setImageResource(R.id.svipIconView, R.drawable.chapter_list_svip_night_icon)
        } else {
            val colorStateList = mContext.resources.getColorStateList(R.color.chapter_name_text_color)
            helper.getView<TextView>(R.id.chapterNameView).setTextColor(colorStateList)
            helper.setTextColor(R.id.chapterPriceView, mContext.resources.getColor(R.color.second_text_color))
            helper.setImageResource(R.id.svipIconView, R.drawable.chapter_list_svip_icon)
        }
        helper.setText(R.id.chapterNameView, item.chapterName)
        // lastIndex counts in descending order; in ascending order the row is mirrored, e.g. with
        // 10 chapters and lastIndex 2 the highlighted position is 7.
        val isCurrentShowChapter = selectedIndex == currentIndex && (
                (descending && helper.adapterPosition == lastIndex) ||
                        (!descending && helper.adapterPosition == data.size - lastIndex - 1)
                )
        helper.getView<TextView>(R.id.chapterNameView).isSelected = isCurrentShowChapter
        val price = item.coin
        // The first match wins: downloaded, then free, then purchased; 0 means none applies.
        val priceId =
            if (item.isFileExist) //已下载
                R.string.already_download
            else if (item.isFree) //是否免费
                R.string.chapter_free
            else if (purchasedIds.contains(item.id))//是否已购买
                R.string.already_purchased
            else
                0
        // A row with a status label, or with a price string of "0", shows the label or blank text
        // with no lock background and no VIP icon.
        if (priceId != 0 || price == "0") {
            if(priceId==0) helper.setText(R.id.chapterPriceView,"")
            else helper.setText(R.id.chapterPriceView, priceId)
            helper.setBackgroundRes(R.id.chapterPriceView, 0)
            helper.setGone(R.id.svipIconView, false)
        } else {
            helper.setText(R.id.chapterPriceView, "")
            if (nightMode && pageStyleConfig.isNightMode)
                helper.setBackgroundRes(R.id.chapterPriceView, R.drawable.chapter_lock_night)
            else
                helper.setBackgroundRes(R.id.chapterPriceView, R.drawable.chapter_lock)
            // Locked rows show the VIP icon only when lockType is 1.
            if (item.lockType == 1) {//VIP Icon
                if (nightMode && pageStyleConfig.isNightMode)
                    helper.setImageResource(R.id.svipIconView, R.drawable.chapter_list_svip_night_icon)
                else
                    helper.setImageResource(R.id.svipIconView, R.drawable.chapter_list_svip_icon)
                helper.setGone(R.id.svipIconView, true)
            } else {
                helper.setGone(R.id.svipIconView, false)
            }

        }
    }


}
