package com.tormelin.ereader.readerengine.popupwindow

import android.widget.SeekBar
import android.widget.TextView
import com.tormelin.app.ereader.R.id.lineSpacingValueView
import com.tormelin.app.ereader.R.id.paragraphSpacingValueView
import com.tormelin.app.ereader.R.id.textLetterSpacingValueView
import com.tormelin.ereader3.ru.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ReadAdjustMarginSeekBarListener(private val popView: ReadAdjustMarginPopView) :
    SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only drags by the user write the config; progress set from code, such as during a seek
        // bar refresh, returns here unchanged.
        if (!fromUser) {
            return
        }

        when (seekBar.id) {
            R.id.bodyMarginBottomSeekBar -> {
                ReadAdjustMarginPopView.getPageConfig(popView).bodyMarginBottom = progress
                // Margin changes re-sync all seek bars and report onPreviewChanged; the spacing
                // bars below only update their own label and report onPreviewCommitted.
                popView.initSeekBars()
                popView.getListener()?.onPreviewChanged()
            }

            R.id.bodyMarginTopSeekBar -> {
                ReadAdjustMarginPopView.getPageConfig(popView).bodyMarginTop = progress
                popView.initSeekBars()
                popView.getListener()?.onPreviewChanged()
            }

            R.id.bodyMarginLeftSeekBar -> {
                ReadAdjustMarginPopView.getPageConfig(popView).bodyMarginLeft = progress
                popView.initSeekBars()
                popView.getListener()?.onPreviewChanged()
            }

            R.id.bodyMarginRightSeekBar -> {
                ReadAdjustMarginPopView.getPageConfig(popView).bodyMarginRight = progress
                popView.initSeekBars()
                popView.getListener()?.onPreviewChanged()
            }

            // Spacing seek bars map integer progress to a float multiplier / offset
            R.id.textLetterSpacingSeekBar -> {
                // Progress 0 gives -0.50, 50 gives 0.00 and 100 gives 0.50; the label shows two
                // decimals.
                ReadAdjustMarginPopView.getPageConfig(popView).textLetterSpacing = -0.5f + progress / 100f
                popView.findViewById<TextView>(textLetterSpacingValueView).text =
                    String.format("%.2f", ReadAdjustMarginPopView.getPageConfig(popView).textLetterSpacing)
                popView.getListener()?.onPreviewCommitted()
            }

            R.id.lineSpacingSeekBar -> {
                // Progress 0 gives 0.5 and 10 gives 1.5.
                ReadAdjustMarginPopView.getPageConfig(popView).lineSpacingMultiplier = 0.5f + progress / 10f
                popView.findViewById<TextView>(lineSpacingValueView).text =
                    String.format("%.1f", ReadAdjustMarginPopView.getPageConfig(popView).lineSpacingMultiplier)
                popView.getListener()?.onPreviewCommitted()
            }

            R.id.paragraphSpacingSeekBar -> {
                // Progress 0 gives 1.0 and 5 gives 1.5.
                ReadAdjustMarginPopView.getPageConfig(popView).paragraphSpacingMultiplier = 1f + progress / 10f
                popView.findViewById<TextView>(paragraphSpacingValueView).text =
                    String.format("%.1f", ReadAdjustMarginPopView.getPageConfig(popView).paragraphSpacingMultiplier)
                popView.getListener()?.onPreviewCommitted()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    @SensorsDataInstrumented
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Each finished drag is reported to analytics as one click on the seek bar.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
    }
}
