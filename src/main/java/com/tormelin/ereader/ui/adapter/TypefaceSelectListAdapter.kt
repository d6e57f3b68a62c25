/*
 * Binds each Font row of a typeface picker: a name label or preview image, day or night colours, a
 * download button, a progress indicator and a check mark for the font in use. Every bind reads the
 * shared PageStyleConfig singleton for both the night-mode flag and the current fontPath, so rows
 * reflect a change only when the adapter is notified and rebinds. The two built-in ids always show
 * their name text and never a download button. Other fonts show a preview image when a URL exists,
 * and a download button until ContactIntentHelper.hasFont reports them by name.
 */
package com.tormelin.ereader.ui.adapter

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tormelin.ereader.core.business.CDConstants
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.model.Font
import com.tormelin.ereader.readerengine.page.PageStyleConfig
import com.tormelin.ereader.util.ContactIntentHelper
import com.tormelin.ereader3.ru.R

class TypefaceSelectListAdapter(
) : BaseQuickAdapter<Font, BaseViewHolder>(R.layout.typeface_list_item) {

    companion object {
        // Ids of the built-in fonts (the system font and the bundled default font), which are never downloaded
        const val SYS_FONT_ID = -100
        const val DEFAULT_FONT_ID = -101
    }

    /**
     * Fetched once on first bind, but its fields are read anew in every convert call, so switching
     * night mode or font takes effect on the next rebind.
     */
    val pageStyleConfig by lazy {
        PageStyleConfig.getInstance()
    }

    override fun convert(holder: BaseViewHolder, item: Font) {
        holder.run {
            setText(R.id.typefaceNameView, item.fontName)
            // Taps on the download button go to the adapter's item-child click listener, so the
            // host screen, not this adapter, reacts to them.
            addOnClickListener(R.id.downloadView)

            if (pageStyleConfig.isNightMode) {
                setTextColor(R.id.typefaceNameView, mContext.resources.getColor(R.color.main_text_night_color))
                setImageResource(R.id.selectedView, R.drawable.typeface_selected_night)
                setTextColor(R.id.downloadView, mContext.resources.getColor(R.color.second_text_night_color))
                setBackgroundRes(R.id.downloadView, R.drawable.typeface_download_night_btn)
                // setGone(id, true) makes a view visible and false makes it gone, so built-in
                // fonts show their name text and hide the preview image.
                if (item.fontId == SYS_FONT_ID || item.fontId == DEFAULT_FONT_ID) {
                    setGone(R.id.typefaceNameView, true)
                    setGone(R.id.typefaceImageView, false)
                } else if (!item.fontImageUrlNight.isNullOrEmpty()) {
                    // When the night preview URL is set it replaces the name; otherwise the day
                    // URL is tried, and the name text is the last fallback when both are null or
                    // empty.
                    setGone(R.id.typefaceNameView, false)
                    setGone(R.id.typefaceImageView, true)
                    ImageLoader.loadToImageView(
                        getView(R.id.typefaceImageView),
                        item.fontImageUrlNight
                    )
                } else if (!item.fontImageUrl.isNullOrEmpty()) {
                    setGone(R.id.typefaceNameView, false)
                    setGone(R.id.typefaceImageView, true)
                    ImageLoader.loadToImageView(
                        getView(R.id.typefaceImageView),
                        item.fontImageUrl
                    )
                } else {
                    setGone(R.id.typefaceNameView, true)
                    setGone(R.id.typefaceImageView, false)
                }
            } else {
                setTextColor(
                    R.id.typefaceNameView,
                    mContext.resources.getColor(R.color.main_text_color)
                )
                setImageResource(R.id.selectedView, R.drawable.typeface_selected)
                setTextColor(R.id.downloadView, Color.parseColor("#666666"))
                setBackgroundRes(R.id.downloadView, R.drawable.typeface_download_btn)
                if (item.fontId == SYS_FONT_ID || item.fontId == DEFAULT_FONT_ID) {
                    setGone(R.id.typefaceNameView, true)
                    setGone(R.id.typefaceImageView, false)
                } else if (!item.fontImageUrl.isNullOrEmpty()) {
                    setGone(R.id.typefaceNameView, false)
                    setGone(R.id.typefaceImageView, true)
                    ImageLoader.loadToImageView(
                        getView(R.id.typefaceImageView),
                        item.fontImageUrl
                    )
                } else {
                    setGone(R.id.typefaceNameView, true)
                    setGone(R.id.typefaceImageView, false)
                }
            }

            // While downloading, only the progress view is shown; the download button and check
            // mark are hidden whatever the current selection.
            if (item.isDownloading) {
                setGone(R.id.progressView, true)
                setGone(R.id.downloadView, false)
                setGone(R.id.selectedView, false)
            } else {
                setGone(R.id.progressView, false)
                if (item.fontId == SYS_FONT_ID || item.fontId == DEFAULT_FONT_ID) {
                    setGone(R.id.downloadView, false)
                } else {
                    // A font that hasFont reports by name gets no download button.
                    if (ContactIntentHelper.hasFont(item.fontName)) {
                        setGone(R.id.downloadView, false)
                    } else {
                        setGone(R.id.downloadView, true)
                    }
                }

                if (pageStyleConfig.fontPath.isNullOrEmpty() && item.fontId == SYS_FONT_ID || item.fontId == DEFAULT_FONT_ID && pageStyleConfig.fontPath.startsWith(
                        "assets://"
                    )
                ) {
                    setGone(R.id.selectedView, true)
                } else {
                    // A downloaded font is checked only when fontPath equals the path built from
                    // its name, e.g. baseDirPath "/sdcard/app" and fontName "Serif" must give
                    // exactly "/sdcard/app/fonts/Serif".
                    if (pageStyleConfig.fontPath == CDConstants.baseDirPath + "/fonts/" + item.fontName) {
                        setGone(R.id.selectedView, true)
                    } else {
                        setGone(R.id.selectedView, false)
                    }
                }
            }
        }
    }
}
