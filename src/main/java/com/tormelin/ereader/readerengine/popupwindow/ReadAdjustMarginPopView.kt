/*
 * Builds a reading-settings panel whose seven seek bars, each between a minus and a plus button,
 * edit letter spacing, the line and paragraph spacing multipliers, and four body margins held in
 * the PageStyleConfig instance. initSeekBars turns each stored value into integer progress and a
 * label. ReadAdjustMarginSeekBarListener, one instance shared by all bars, turns progress back
 * into values with matching fixed offsets and scales. Dragging only relabels a bar; releasing it,
 * or pressing a minus or plus button, writes the decoded value to pageConfig in
 * onStopTrackingTouch. Preset buttons write the multipliers directly and re-run initSeekBars, and
 * every write ends with onPreviewCommitted so the host can redraw.
 */
package com.tormelin.ereader.readerengine.popupwindow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.tormelin.app.ereader.R
import com.tormelin.ereader.readerengine.page.PageStyleConfig
import com.tormelin.ereader3.ru.R as RuR

/**
 * Implements OnClickListener itself, so one onClick serves all eighteen buttons registered in
 * initView (four presets and fourteen step buttons), told apart by view id.
 */
class ReadAdjustMarginPopView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), View.OnClickListener {

    /**
     * Holds the PageStyleConfig.getInstance() result; this view and seekBarListener both read and
     * write it, and initSeekBars reads it again on every call.
     */
    internal val pageConfig = PageStyleConfig.getInstance()
    /**
     * One listener for all seven bars; it tells them apart by view id and keeps this view to reach
     * the labels, pageConfig and listener.
     */
    val seekBarListener = ReadAdjustMarginSeekBarListener(this)
    /**
     * Host callback; while it is null, commits still update pageConfig but notify nobody.
     */
    internal var listener: SpacingChangeListener? = null

    /**
     * Implemented by the host; onPreviewCommitted is invoked after each preset, step button or
     * released drag.
     */
    interface SpacingChangeListener {
        fun onPreviewChanged()

        fun onPreviewCommitted()
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so pageConfig and
     * seekBarListener exist by the time initView binds the bars. Moving this block above those
     * properties would leave them null during inflation.
     */
    init {
        initView(context)
    }

    /**
     * Loads every bar and label from the current pageConfig. It runs at construction and again
     * after each preset. The min, max and scale passed here must match the fixed decoding
     * constants in ReadAdjustMarginSeekBarListener.
     */
    fun initSeekBars() {

        // 文字间距
        val textLetterSpacingSeekBar = findViewById<AppCompatSeekBar>(R.id.textLetterSpacingSeekBar)
        val textLetterSpacingValueView: TextView? = findViewById(R.id.textLetterSpacingValueView)
        // Letter spacing from -0.5 to 0.5 at scale 100 gives progress 0..100 in steps of 0.01; for
        // example, 0.25 maps to 25 - (-50) = 75.
        bindFloatSeekBar(textLetterSpacingSeekBar, textLetterSpacingValueView, pageConfig.textLetterSpacing, -0.5f, 0.5f, 100)

        // 行间距
        val lineSpacingSeekBar = findViewById<AppCompatSeekBar>(R.id.lineSpacingSeekBar)
        val lineSpacingValueView: TextView? = findViewById(R.id.lineSpacingValueView)
        // Line spacing from 0.5 to 3.0 at scale 10 gives progress 0..25 in steps of 0.1; for
        // example, 1.5 maps to 15 - 5 = 10.
        bindFloatSeekBar(lineSpacingSeekBar, lineSpacingValueView, pageConfig.lineSpacingMultiplier, 0.5f, 3.0f, 10)

        // 段间距
        val paragraphSpacingSeekBar = findViewById<AppCompatSeekBar>(R.id.paragraphSpacingSeekBar)
        val paragraphSpacingValueView: TextView? = findViewById(R.id.paragraphSpacingValueView)
        // Paragraph spacing from 1.0 to 10.0 at scale 10 gives progress 0..90; for example, 2.0
        // maps to 20 - 10 = 10.
        bindFloatSeekBar(paragraphSpacingSeekBar, paragraphSpacingValueView, pageConfig.paragraphSpacingMultiplier, 1.0f, 10.0f, 10)

        // 左间距
        val bodyMarginLeftSeekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginLeftSeekBar)
        val bodyMarginLeftValueView: TextView? = findViewById(R.id.bodyMarginLeftValueView)
        // Margins use 0..100 with min 0, so progress equals the stored margin. The listener relies
        // on this and stores progress unchanged.
        bindIntSeekBar(bodyMarginLeftSeekBar, bodyMarginLeftValueView, pageConfig.bodyMarginLeft, 0, 100)

        // 上间距
        val bodyMarginTopSeekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginTopSeekBar)
        val bodyMarginTopValueView: TextView? = findViewById(R.id.bodyMarginTopValueView)
        bindIntSeekBar(bodyMarginTopSeekBar, bodyMarginTopValueView, pageConfig.bodyMarginTop, 0, 100)

        // 右间距
        val bodyMarginRightSeekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginRightSeekBar)
        val bodyMarginRightValueView: TextView? = findViewById(R.id.bodyMarginRightValueView)
        bindIntSeekBar(bodyMarginRightSeekBar, bodyMarginRightValueView, pageConfig.bodyMarginRight, 0, 100)

        // 下间距
        val bodyMarginBottomSeekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginBottomSeekBar)
        val bodyMarginBottomValueView: TextView? = findViewById(R.id.bodyMarginBottomValueView)
        bindIntSeekBar(bodyMarginBottomSeekBar, bodyMarginBottomValueView, pageConfig.bodyMarginBottom, 0, 100)
    }

    /**
     * Shifts the bar so that progress 0 means min; for example, min 0, max 100 and value 30 give
     * max 100 and progress 30. The label prints value itself, so a value outside min..max is shown
     * as it is while the SeekBar clamps the thumb.
     */
    fun bindIntSeekBar(seekBar: AppCompatSeekBar, valueView: TextView?, value: Int, min: Int, max: Int) {
        seekBar.max = max - min
        seekBar.progress = value - min
        valueView?.text = String.format("%d", value)
    }

    /**
     * Turns a float range into integer steps of 1/scale by multiplying by scale and truncating
     * with toInt, then counting progress from the scaled min. Truncation drops remainders: 1.25 at
     * scale 10 becomes 12, giving progress 7, which decodes as 1.2. The label shows two decimals
     * at scale 100 or more, one at 10 to 99 and none below 10, matching the formats in
     * onProgressChanged.
     */
    fun bindFloatSeekBar(seekBar: AppCompatSeekBar, valueView: TextView?, value: Float, min: Float, max: Float, scale: Int) {
        val minValue = (min * scale).toInt()
        seekBar.max = (max * scale).toInt() - minValue
        seekBar.progress = (value * scale).toInt() - minValue
        if (scale >= 100) {
            valueView?.text = String.format("%.2f", value)
        } else if (scale >= 10) {
            valueView?.text = String.format("%.1f", value)
        } else {
            valueView?.text = String.format("%.0f", value)
        }
    }

    /**
     * Inflates the layout into this FrameLayout and binds the bars before any seek-bar listener is
     * attached, so the initial progress assignments never reach seekBarListener.
     */
    fun initView(context: Context) {
        inflate(context, RuR.layout.pop_read_adjust_margin, this)
        initSeekBars()

        // line spacing presets
        findViewById<TextView>(R.id.singleSpacingBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.doubleSpacingBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.tripleSpacingBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.defaultSpacingBtn).setOnClickListener(this)

        // Each minus/plus pair uses this view as its click listener, and the bar between them gets
        // the shared seekBarListener.
        findViewById<ImageView>(R.id.reduceTextLetterSpacingBtn).setOnClickListener(this)
        findViewById<AppCompatSeekBar>(R.id.textLetterSpacingSeekBar).setOnSeekBarChangeListener(seekBarListener)
        findViewById<ImageView>(R.id.increaseTextLetterSpacingBtn).setOnClickListener(this)

        findViewById<ImageView>(R.id.reduceLineSpacingBtn).setOnClickListener(this)
        findViewById<AppCompatSeekBar>(R.id.lineSpacingSeekBar).setOnSeekBarChangeListener(seekBarListener)
        findViewById<ImageView>(R.id.increaseLineSpacingBtn).setOnClickListener(this)

        findViewById<ImageView>(R.id.reduceParagraphSpacingBtn).setOnClickListener(this)
        findViewById<AppCompatSeekBar>(R.id.paragraphSpacingSeekBar).setOnSeekBarChangeListener(seekBarListener)
        findViewById<ImageView>(R.id.increaseParagraphSpacingBtn).setOnClickListener(this)

        // content margin
        findViewById<ImageView>(R.id.reduceBodyMarginLeftBtn).setOnClickListener(this)
        findViewById<AppCompatSeekBar>(R.id.bodyMarginLeftSeekBar).setOnSeekBarChangeListener(seekBarListener)
        findViewById<ImageView>(R.id.increaseBodyMarginLeftBtn).setOnClickListener(this)

        findViewById<ImageView>(R.id.reduceBodyMarginTopBtn).setOnClickListener(this)
        findViewById<AppCompatSeekBar>(R.id.bodyMarginTopSeekBar).setOnSeekBarChangeListener(seekBarListener)
        findViewById<ImageView>(R.id.increaseBodyMarginTopBtn).setOnClickListener(this)

        findViewById<ImageView>(R.id.reduceBodyMarginRightBtn).setOnClickListener(this)
        findViewById<AppCompatSeekBar>(R.id.bodyMarginRightSeekBar).setOnSeekBarChangeListener(seekBarListener)
        findViewById<ImageView>(R.id.increaseBodyMarginRightBtn).setOnClickListener(this)

        findViewById<ImageView>(R.id.reduceBodyMarginBottomBtn).setOnClickListener(this)
        findViewById<AppCompatSeekBar>(R.id.bodyMarginBottomSeekBar).setOnSeekBarChangeListener(seekBarListener)
        findViewById<ImageView>(R.id.increaseBodyMarginBottomBtn).setOnClickListener(this)
    }

    /**
     * Dispatches by view id; a null view or an id not listed matches no branch and does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Presets set only the line and paragraph multipliers. initSeekBars then re-syncs all
            // bars and labels (paragraph 1.5 becomes progress 15 - 10 = 5) before the host is
            // notified.
            R.id.singleSpacingBtn -> {
                pageConfig.lineSpacingMultiplier = 0.6f
                pageConfig.paragraphSpacingMultiplier = 1.5f
                initSeekBars()
                listener?.onPreviewCommitted()
            }
            R.id.doubleSpacingBtn -> {
                pageConfig.lineSpacingMultiplier = 1.2f
                pageConfig.paragraphSpacingMultiplier = 1.8f
                initSeekBars()
                listener?.onPreviewCommitted()
            }
            R.id.tripleSpacingBtn -> {
                pageConfig.lineSpacingMultiplier = 1.8f
                pageConfig.paragraphSpacingMultiplier = 2.0f
                initSeekBars()
                listener?.onPreviewCommitted()
            }
            R.id.defaultSpacingBtn -> {
                // The reset values come from PageStyleConfig's defaults rather than fixed numbers
                // like the other presets.
                pageConfig.lineSpacingMultiplier = PageStyleConfig.getDefaultLineSpacingMultiplier()
                pageConfig.paragraphSpacingMultiplier = PageStyleConfig.getDefaultParagraphSpacingMultiplier()
                initSeekBars()
                listener?.onPreviewCommitted()
            }
            // text, line and paragraph spacing
            R.id.reduceTextLetterSpacingBtn -> {
                // Setting progress in code fires onProgressChanged to relabel, but not
                // onStopTrackingTouch, so that method is called by hand to write pageConfig and
                // notify the host. SeekBar clamps progress to 0..max, so at either end the value
                // stays put but is still committed. One step here is 0.01.
                val seekBar = findViewById<AppCompatSeekBar>(R.id.textLetterSpacingSeekBar)
                seekBar.progress = seekBar.progress - 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.increaseTextLetterSpacingBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.textLetterSpacingSeekBar)
                seekBar.progress = seekBar.progress + 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.reduceLineSpacingBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.lineSpacingSeekBar)
                // One step is 0.1 of line spacing; for example, progress 10 to 9 turns 1.5 into
                // 1.4.
                seekBar.progress = seekBar.progress - 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.increaseLineSpacingBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.lineSpacingSeekBar)
                seekBar.progress = seekBar.progress + 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.reduceParagraphSpacingBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.paragraphSpacingSeekBar)
                // One step is 0.1 of the paragraph multiplier.
                seekBar.progress = seekBar.progress - 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.increaseParagraphSpacingBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.paragraphSpacingSeekBar)
                seekBar.progress = seekBar.progress + 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            // content margin
            R.id.reduceBodyMarginLeftBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginLeftSeekBar)
                // One step is one margin unit, because progress equals the margin.
                seekBar.progress = seekBar.progress - 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.increaseBodyMarginLeftBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginLeftSeekBar)
                seekBar.progress = seekBar.progress + 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.reduceBodyMarginTopBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginTopSeekBar)
                seekBar.progress = seekBar.progress - 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.increaseBodyMarginTopBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginTopSeekBar)
                seekBar.progress = seekBar.progress + 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.reduceBodyMarginRightBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginRightSeekBar)
                seekBar.progress = seekBar.progress - 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.increaseBodyMarginRightBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginRightSeekBar)
                seekBar.progress = seekBar.progress + 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.reduceBodyMarginBottomBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginBottomSeekBar)
                seekBar.progress = seekBar.progress - 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
            R.id.increaseBodyMarginBottomBtn -> {
                val seekBar = findViewById<AppCompatSeekBar>(R.id.bodyMarginBottomSeekBar)
                seekBar.progress = seekBar.progress + 1
                seekBarListener.onStopTrackingTouch(seekBar)
            }
        }
    }

    /**
     * Replaces any earlier host callback; passing null stops notifications.
     */
    fun setListener(listener: SpacingChangeListener?) {
        this.listener = listener
    }

}

/**
 * Decodes progress p with constants that must match the ranges in initSeekBars: letter spacing is
 * (p - 50) / 100, line spacing is 0.5 + p / 10, paragraph spacing is 1.0 + p / 10, and margins are
 * p itself. Changing a range there requires changing both methods here.
 */
class ReadAdjustMarginSeekBarListener(private val view: ReadAdjustMarginPopView) : SeekBar.OnSeekBarChangeListener {
    /**
     * Only relabels. fromUser is ignored, so progress changes made in code by step buttons or by
     * re-binding after a preset also refresh labels; for example, letter-spacing progress 75 shows
     * 0.25.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        when (seekBar?.id) {
            R.id.textLetterSpacingSeekBar -> {
                view.findViewById<TextView>(R.id.textLetterSpacingValueView)?.text = String.format("%.2f", (progress - 50) / 100.0f)
            }
            R.id.lineSpacingSeekBar -> {
                view.findViewById<TextView>(R.id.lineSpacingValueView)?.text = String.format("%.1f", 0.5f + (progress / 10.0f))
            }
            R.id.paragraphSpacingSeekBar -> {
                view.findViewById<TextView>(R.id.paragraphSpacingValueView)?.text = String.format("%.1f", 1.0f + (progress / 10.0f))
            }
            R.id.bodyMarginLeftSeekBar -> {
                view.findViewById<TextView>(R.id.bodyMarginLeftValueView)?.text = String.format("%d", progress)
            }
            R.id.bodyMarginTopSeekBar -> {
                view.findViewById<TextView>(R.id.bodyMarginTopValueView)?.text = String.format("%d", progress)
            }
            R.id.bodyMarginRightSeekBar -> {
                view.findViewById<TextView>(R.id.bodyMarginRightValueView)?.text = String.format("%d", progress)
            }
            R.id.bodyMarginBottomSeekBar -> {
                view.findViewById<TextView>(R.id.bodyMarginBottomValueView)?.text = String.format("%d", progress)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Intentionally blank
    }

    /**
     * pageConfig is written only here, when a drag ends or a -/+ button steps the bar, so moving
     * the thumb only previews the value in its label. Listeners are then notified of the commit
     * whichever bar was moved.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val pageConfig = view.pageConfig
        // Uses the same decoding as onProgressChanged; for example, line-spacing progress 10
        // stores 0.5 + 1.0 = 1.5. Margin bars store progress directly because their min is 0.
        when (seekBar.id) {
            R.id.textLetterSpacingSeekBar -> {
                pageConfig.textLetterSpacing = (seekBar.progress - 50) / 100.0f
            }
            R.id.lineSpacingSeekBar -> {
                pageConfig.lineSpacingMultiplier = 0.5f + (seekBar.progress / 10.0f)
            }
            R.id.paragraphSpacingSeekBar -> {
                pageConfig.paragraphSpacingMultiplier = 1.0f + (seekBar.progress / 10.0f)
            }
            R.id.bodyMarginLeftSeekBar -> {
                pageConfig.bodyMarginLeft = seekBar.progress
            }
            R.id.bodyMarginTopSeekBar -> {
                pageConfig.bodyMarginTop = seekBar.progress
            }
            R.id.bodyMarginRightSeekBar -> {
                pageConfig.bodyMarginRight = seekBar.progress
            }
            R.id.bodyMarginBottomSeekBar -> {
                pageConfig.bodyMarginBottom = seekBar.progress
            }
        }
        // Runs on every call, including a step pressed at the end of a range or an unknown bar id,
        // where pageConfig is left as it was.
        view.listener?.onPreviewCommitted()
    }
}
