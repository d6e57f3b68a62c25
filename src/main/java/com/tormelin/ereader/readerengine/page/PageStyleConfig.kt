/*
 * Holds the reader's page appearance and behaviour settings in one lazily created, process-wide
 * object that reads its starting values from the app's shared preferences. Properties with custom
 * setters write each change straight back to preferences. The plain properties are loaded once in
 * init and afterwards change only in memory. Five built-in colour styles and a night style are
 * built from colour resources. The saved current and previous styles are then decoded from JSON.
 * setColorStyle, refreshColorStyle and resetColorStyle keep those two styles in step, persist them
 * and update bgBitmap, which the background getters read with fallbacks.
 */
package com.tormelin.ereader.readerengine.page

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.business.CDConstants
import com.tormelin.ereader.core.cache.SharedPrefsHelper
import com.tormelin.ereader.core.util.GsonUtil
import com.tormelin.ereader.readerengine.model.ReadPageColorStyle
import com.tormelin.ereader.repository.BookDataManager
import com.tormelin.ereader.sharedprefs.AppPreferencesHelper
import com.tormelin.ereader3.ru.R

/**
 * The constructor is private, so getInstance is the only way to get an instance, and all callers
 * share its in-memory state.
 */
class PageStyleConfig private constructor() {

    companion object {
        // singleton
        @Volatile
        private var instance: PageStyleConfig? = null
        private val DEFAULT_INSTANCE: PageStyleConfig
            get() {
                if (instance == null) {
                    synchronized(this) {
                        if (instance == null) {
                            instance = PageStyleConfig()
                        }
                    }
                }
                return instance!!
            }

        @JvmStatic
        fun getInstance() = DEFAULT_INSTANCE

        const val KEY_CURRENT_COLOR_STYLE = "currentColorStyle"
        const val KEY_PREVIOUS_COLOR_STYLE = "previousColorStyle"
        const val KEY_FIT_NOTCH_MODE = "fitNotchMode"
        const val KEY_IMMERSION_STATUS_BAR = "immersionStatusBar"
        const val KEY_HIDE_STATUS_BAR = "hideStatusBar"
        const val KEY_HIDE_NAVIGATION_BAR = "hideNavigationBar"
        const val KEY_STATUS_BAR_COLOR_INT = "statusBarColorInt"
        const val KEY_NAV_BAR_COLOR_INT = "navBarColorInt"
        const val KEY_SHOW_TITLE = "showTitle"
        const val KEY_SHOW_TIME_BATTERY = "showTimeBattery"
        const val KEY_SHOW_TIP_LINE = "showTipLine"
        const val KEY_PAGE_MODE = "pageMode"
        const val KEY_SIMULATION_PAGE_ANIM_BACK_BLUR_MODE = "simulationPageAnimBackBlurMode"
        const val KEY_DISABLE_SCROLL_PAGE_ANIM_CLICK_PAGE = "disableScrollPageAnimClickPage"
        const val KEY_SCREEN_TIME_OUT = "screenTimeOut"
        const val KEY_SCREEN_DIRECTION = "screenDirection"
        const val KEY_BRIGHTNESS = "brightness"
        const val KEY_USE_SYSTEM_BRIGHTNESS = "useSystemBrightness"
        const val KEY_INDENT = "indent"
        const val KEY_TEXT_SIZE = "textSize"
        const val KEY_TEXT_BOLD = "textBold"
        const val KEY_FONT_PATH = "fontPath"
        const val KEY_TEXT_LETTER_SPACING = "textLetterSpacing"
        const val KEY_LINE_SPACING_MULTIPLIER = "lineSpacingMultiplier"
        /**
         * The _CN defaults are the starting values used when CDConstants.IS_CHINESE_LANGUAGE is
         * true and nothing is stored yet.
         */
        const val DEFAULT_LINE_SPACING_MULTIPLIER_CN = 0.7F
        const val DEFAULT_LINE_SPACING_MULTIPLIER = 1F
        const val KEY_PARAGRAPH_SPACING_MULTIPLIER = "paragraphSpacingMultiplier"
        const val DEFAULT_PARAGRAPH_SPACING_MULTIPLIER_CN = 2.9F
        const val DEFAULT_PARAGRAPH_SPACING_MULTIPLIER = 3F
        const val KEY_BODY_MARGIN_LEFT = "bodyMarginLeft"
        const val KEY_BODY_MARGIN_TOP = "bodyMarginTop"
        const val KEY_BODY_MARGIN_RIGHT = "bodyMarginRight"
        const val KEY_BODY_MARGIN_BOTTOM = "bodyMarginBottom"
        const val KEY_TIP_MARGIN_LEFT = "tipMarginLeft"
        const val KEY_TIP_MARGIN_RIGHT = "tipMarginRight"
        const val KEY_TOP_TIP_MARGIN_HEIGHT = "topTipMarginHeight"
        const val KEY_BOTTOM_TIP_MARGIN_HEIGHT = "bottomTipMarginHeight"
        const val KEY_CAN_SELECT_TEXT = "canSelectText"
        const val KEY_CAN_CLICK_TO_TURN_PAGE = "canClickToTurnPage"
        const val KEY_CLICK_ALWAYS_TO_TURN_NEXT_PAGE = "clickAlwaysToTurnNextPage"
        const val KEY_CAN_VOLUME_KEY_TO_TURN_PAGE = "canVolumeKeyToTurnPage"
        const val KEY_TEXT_CONVERT = "textConvert"

        /**
         * Returns the _CN constant, 0.7F, without reading IS_CHINESE_LANGUAGE.
         */
        fun getDefaultLineSpacingMultiplier(): Float {
            return DEFAULT_LINE_SPACING_MULTIPLIER_CN
        }

        fun getDefaultParagraphSpacingMultiplier(): Float {
            return DEFAULT_PARAGRAPH_SPACING_MULTIPLIER_CN
        }

        /**
         * Fallback for textLetterSpacing when no value is stored under KEY_TEXT_LETTER_SPACING.
         */
        private const val DEFAULT_TEXT_LETTER_SPACING = 0F

    }

    /**
     * Must stay above every property initializer that calls prefs. Kotlin runs initializers and
     * init blocks in declaration order, so moving this line down would make those reads fail.
     */
    private val prefs: SharedPrefsHelper = AppPreferencesHelper.getPreferences()

    /**
     * Filled by initDefaultColorStyles during init. Index 0 is the fallback when a saved style is
     * missing and the default background colour.
     */
    val colorStyles = ArrayList<ReadPageColorStyle>()
    /**
     * Placeholder that initDefaultColorStyles replaces. Its fullId is what
     * isNightColorStyleApplied compares against.
     */
    var nightColorStyle =
        ReadPageColorStyle(0, false, true, "")
    /**
     * currentColorStyle and previousColorStyle have no initializer. They are assigned in init only
     * after colorStyles has been filled, because both fall back to colorStyles[0].
     */
    var currentColorStyle: ReadPageColorStyle
    var previousColorStyle: ReadPageColorStyle
    /**
     * Set only when the current style is custom. setColorStyle and resetColorStyle set it to null
     * for other styles.
     */
    var bgBitmap: Bitmap? = null
    /**
     * The plain fields from here on are loaded from preferences in init, but assignments to them
     * are not written back by this class.
     */
    var hideStatusBar = false
    var hideNavigationBar = false
    var showTitle = false
    var showTimeBattery = false
    var showTipLine = false
    /**
     * Each assignment goes to preferences, so the value survives a restart. The default is 1 when
     * nothing is stored.
     */
    var pageMode = prefs.getInt(KEY_PAGE_MODE, 1)
        set(value) {
            field = value
            prefs.putInt(KEY_PAGE_MODE, value)
        }
    var simulationPageAnimBackBlurMode = false
    var disableScrollPageAnimClickPage = false
    var screenTimeOut = 0
    /**
     * The default is 128 when nothing is stored. It is persisted on every assignment, like
     * pageMode.
     */
    var brightness = prefs.getInt(KEY_BRIGHTNESS, 128)
        set(value) {
            field = value
            prefs.putInt(KEY_BRIGHTNESS, value)
        }
    var useSystemBrightness = prefs.getBoolean(KEY_USE_SYSTEM_BRIGHTNESS, true)
        set(value) {
            field = value
            prefs.putBoolean(KEY_USE_SYSTEM_BRIGHTNESS, value)
        }
    var indent = 0
    /**
     * Defaults to 19 in Chinese mode, otherwise 16. getLineHeight derives from this value.
     */
    var textSize =
        if (CDConstants.IS_CHINESE_LANGUAGE)
            prefs.getInt(KEY_TEXT_SIZE, 19)
        else
            prefs.getInt(KEY_TEXT_SIZE, 16)
        set(value) {
            field = value
            prefs.putInt(KEY_TEXT_SIZE, value)
        }
    var textBold = false
    var fontPath: String =
        if (CDConstants.IS_CHINESE_LANGUAGE)
            prefs.getString(KEY_FONT_PATH, "")
        else
            prefs.getString(KEY_FONT_PATH, "assets://fonts/CaeciliaLTStd.otf")
        set(value) {
            field = value
            prefs.putString(KEY_FONT_PATH, value)
        }
    var textLetterSpacing = prefs.getFloat(KEY_TEXT_LETTER_SPACING, DEFAULT_TEXT_LETTER_SPACING)
        set(value) {
            field = value
            prefs.putFloat(KEY_TEXT_LETTER_SPACING, value)
        }
    /**
     * Defaults to 0.7F in Chinese mode, otherwise 1F. The same pattern applies to paragraph
     * spacing, 2.9F against 3F.
     */
    var lineSpacingMultiplier =
        if (CDConstants.IS_CHINESE_LANGUAGE)
            prefs.getFloat(KEY_LINE_SPACING_MULTIPLIER, DEFAULT_LINE_SPACING_MULTIPLIER_CN)
        else
            prefs.getFloat(KEY_LINE_SPACING_MULTIPLIER, DEFAULT_LINE_SPACING_MULTIPLIER)
        set(value) {
            field = value
            prefs.putFloat(KEY_LINE_SPACING_MULTIPLIER, value)
        }
    var paragraphSpacingMultiplier =
        if (CDConstants.IS_CHINESE_LANGUAGE)
            prefs.getFloat(
                KEY_PARAGRAPH_SPACING_MULTIPLIER,
                DEFAULT_PARAGRAPH_SPACING_MULTIPLIER_CN
            )
        else
            prefs.getFloat(KEY_PARAGRAPH_SPACING_MULTIPLIER, DEFAULT_PARAGRAPH_SPACING_MULTIPLIER)
        set(value) {
            field = value
            prefs.putFloat(KEY_PARAGRAPH_SPACING_MULTIPLIER, value)
        }
    /**
     * Body margins default to 16 on the left and right and 18 on the top and bottom. Each one is
     * persisted on assignment.
     */
    var bodyMarginLeft = prefs.getInt(KEY_BODY_MARGIN_LEFT, 16)
        set(value) {
            field = value
            prefs.putInt(KEY_BODY_MARGIN_LEFT, value)
        }
    var bodyMarginTop = prefs.getInt(KEY_BODY_MARGIN_TOP, 18)
        set(value) {
            field = value
            prefs.putInt(KEY_BODY_MARGIN_TOP, value)
        }
    var bodyMarginRight = prefs.getInt(KEY_BODY_MARGIN_RIGHT, 16)
        set(value) {
            field = value
            prefs.putInt(KEY_BODY_MARGIN_RIGHT, value)
        }
    var bodyMarginBottom = prefs.getInt(KEY_BODY_MARGIN_BOTTOM, 18)
        set(value) {
            field = value
            prefs.putInt(KEY_BODY_MARGIN_BOTTOM, value)
        }
    var tipMarginLeft = 0
    var tipMarginRight = 0
    var topTipMarginHeight = 0
    var bottomTipMarginHeight = 0
    var canSelectText = false
    var canClickToTurnPage = false
    var clickAlwaysToTurnNextPage = false
    var canVolumeKeyToTurnPage = false
    /**
     * Defaults to 0. It is persisted on assignment.
     */
    var textConvert = prefs.getInt(KEY_TEXT_CONVERT, 0)
        set(value) {
            field = value
            prefs.putInt(KEY_TEXT_CONVERT, value)
        }

    /**
     * Runs after every property initializer above, so prefs and the empty colorStyles list already
     * exist when initDefaultColorStyles fills it.
     */
    init {
        // 初始化默认色值
        initDefaultColorStyles()
        // When fromJsonStr returns null for the stored string, the first built-in style becomes
        // current.
        currentColorStyle =
            GsonUtil.fromJsonStr(
                prefs.getString(KEY_CURRENT_COLOR_STYLE, ""),
                ReadPageColorStyle::class.java
            )
                ?: colorStyles[0]
        // A restored custom style brings its own background bitmap back. Without this step a
        // custom background would be lost after a restart until the style was set again.
        if (currentColorStyle.isCustom) {
            bgBitmap = currentColorStyle.bgBitmap
        }
        // Restored the same way as the current style, so refreshColorStyle can switch back to it
        // after a restart.
        previousColorStyle =
            GsonUtil.fromJsonStr(
                prefs.getString(KEY_PREVIOUS_COLOR_STYLE, ""),
                ReadPageColorStyle::class.java
            )
                ?: colorStyles[0]
        // 通用设置
        val fitNotchMode = prefs.getBoolean(KEY_FIT_NOTCH_MODE, true)
        val immersionStatusBar = prefs.getBoolean(KEY_IMMERSION_STATUS_BAR, true)
        // The status bar is hidden by default and the navigation bar is shown.
        hideStatusBar = prefs.getBoolean(KEY_HIDE_STATUS_BAR, true)
        hideNavigationBar = prefs.getBoolean(KEY_HIDE_NAVIGATION_BAR, false)
        val statusBarColorInt = prefs.getInt(KEY_STATUS_BAR_COLOR_INT, 0)
        val navBarColorInt = prefs.getInt(KEY_NAV_BAR_COLOR_INT, 0)
        showTitle = prefs.getBoolean(KEY_SHOW_TITLE, true)
        showTimeBattery = prefs.getBoolean(KEY_SHOW_TIME_BATTERY, true)
        showTipLine = prefs.getBoolean(KEY_SHOW_TIP_LINE, false)
        simulationPageAnimBackBlurMode =
            prefs.getBoolean(KEY_SIMULATION_PAGE_ANIM_BACK_BLUR_MODE, true)
        disableScrollPageAnimClickPage =
            prefs.getBoolean(KEY_DISABLE_SCROLL_PAGE_ANIM_CLICK_PAGE, false)
        screenTimeOut = prefs.getInt(KEY_SCREEN_TIME_OUT, 0)
        val screenDirection = prefs.getInt(KEY_SCREEN_DIRECTION, 0)
        // 排版设置
        indent = prefs.getInt(KEY_INDENT, 2)
        textBold = prefs.getBoolean(KEY_TEXT_BOLD, false)
        tipMarginLeft = prefs.getInt(KEY_TIP_MARGIN_LEFT, 16)
        topTipMarginHeight = prefs.getInt(KEY_TOP_TIP_MARGIN_HEIGHT, 5)
        tipMarginRight = prefs.getInt(KEY_TIP_MARGIN_RIGHT, 16)
        bottomTipMarginHeight = prefs.getInt(KEY_BOTTOM_TIP_MARGIN_HEIGHT, 5)
        canSelectText = prefs.getBoolean(KEY_CAN_SELECT_TEXT, true)
        canClickToTurnPage = prefs.getBoolean(KEY_CAN_CLICK_TO_TURN_PAGE, true)
        clickAlwaysToTurnNextPage = prefs.getBoolean(KEY_CLICK_ALWAYS_TO_TURN_NEXT_PAGE, false)
        canVolumeKeyToTurnPage = prefs.getBoolean(KEY_CAN_VOLUME_KEY_TO_TURN_PAGE, false)
    }

    /**
     * Reloads the bitmap only for custom styles whose background is not a colour. In every other
     * case bgBitmap is left as it is rather than cleared.
     */
    fun refreshBgBitmap() {
        if (currentColorStyle.isCustom && !currentColorStyle.bgIsColor()) {
            bgBitmap = currentColorStyle.bgBitmap
        }
    }

    /**
     * Toggles night mode. setColorStyle records the outgoing style as previous, so the toggle can
     * undo itself. Example: current is style 2; the first call makes night current and style 2
     * previous; the second call makes style 2 current and night previous.
     */
    fun refreshColorStyle() {
        if (isNightColorStyleApplied) {
            setColorStyle(previousColorStyle)
        } else {
            setColorStyle(nightColorStyle)
        }
    }

    /**
     * previousColorStyle must take the old current style before current is replaced. Otherwise
     * previous and current would end up equal. Both styles are saved as JSON so that init restores
     * them. Setting the style that is already current makes previous equal current.
     */
    fun setColorStyle(colorStyle: ReadPageColorStyle, saveToStore: Boolean = true) {
        previousColorStyle = currentColorStyle
        currentColorStyle = colorStyle
        prefs.putString(KEY_CURRENT_COLOR_STYLE, GsonUtil.toJsonStr(currentColorStyle))
        prefs.putString(KEY_PREVIOUS_COLOR_STYLE, GsonUtil.toJsonStr(previousColorStyle))
        if (colorStyle.isCustom) {
            bgBitmap = currentColorStyle.bgBitmap
        } else {
            bgBitmap = null
        }
        // Trial styles, and calls with saveToStore false, are still saved to preferences above but
        // are not passed to BookDataManager.
        if (!colorStyle.isTrial && saveToStore) {
            BookDataManager.saveColorStyle(colorStyle)
        }
    }

    /**
     * Makes the first built-in style both current and previous. After this, refreshColorStyle from
     * night mode returns to that style.
     */
    fun resetColorStyle() {
        previousColorStyle = colorStyles[0]
        currentColorStyle = colorStyles[0]
        prefs.putString(KEY_CURRENT_COLOR_STYLE, GsonUtil.toJsonStr(currentColorStyle))
        prefs.putString(KEY_PREVIOUS_COLOR_STYLE, GsonUtil.toJsonStr(previousColorStyle))
        bgBitmap = null
        if (!currentColorStyle.isTrial) {
            BookDataManager.saveColorStyle(currentColorStyle)
        }
    }

    /**
     * Compares fullId rather than object identity. Styles decoded from JSON are new objects, so an
     * identity check would fail after a restart.
     */
    val isNightColorStyleApplied: Boolean
        get() = currentColorStyle.fullId == nightColorStyle.fullId

    /**
     * Reads the style's own isNight flag, so it can be true for any style carrying that flag.
     * isNightColorStyleApplied, by contrast, matches only the night style's fullId.
     */
    val isNightMode: Boolean
        get() = currentColorStyle.isNight

    private fun initDefaultColorStyles() {
        // Uses CDApplication.CONTEXT, so that context must be set before the first getInstance
        // call.
        val resources = CDApplication.CONTEXT.resources
        colorStyles.add(
            ReadPageColorStyle(
                0,
                false,
                false,
                "",
                resources.getColor(R.color.read_title_color_1),
                resources.getColor(R.color.read_text_color_1),
                0,
                resources.getColor(R.color.read_background_1),
                ""
            )
        )
        colorStyles.add(
            ReadPageColorStyle(
                1,
                false,
                false,
                "",
                resources.getColor(R.color.read_title_color_2),
                resources.getColor(R.color.read_text_color_2),
                0,
                resources.getColor(R.color.read_background_2),
                ""
            )
        )
        colorStyles.add(
            ReadPageColorStyle(
                2,
                false,
                false,
                "",
                resources.getColor(R.color.read_title_color_3),
                resources.getColor(R.color.read_text_color_3),
                0,
                resources.getColor(R.color.read_background_3),
                ""
            )
        )
        colorStyles.add(
            ReadPageColorStyle(
                3,
                false,
                false,
                "",
                resources.getColor(R.color.read_title_color_4),
                resources.getColor(R.color.read_text_color_4),
                0,
                resources.getColor(R.color.read_background_4),
                ""
            )
        )
        colorStyles.add(
            ReadPageColorStyle(
                4,
                false,
                false,
                "",
                resources.getColor(R.color.read_title_color_5),
                resources.getColor(R.color.read_text_color_5),
                0,
                resources.getColor(R.color.read_background_5),
                ""
            )
        )
        // Replaces the placeholder night style from the field declaration with one built from the
        // night colour resources.
        nightColorStyle = ReadPageColorStyle(
            0,
            false,
            true,
            "",
            resources.getColor(R.color.read_night_theme_title_color),
            resources.getColor(R.color.read_night_theme_text_color),
            0,
            resources.getColor(R.color.read_night_theme_background),
            ""
        )
    }

    fun getLineHeight(): Int {
        // Truncates rather than rounds. For example, 16 * 1.4 = 22.4 gives 22, and 19 * 1.4 = 26.6
        // gives 26.
        return (textSize * 1.4).toInt()
    }

    fun getTitleColor(): Int {
        return currentColorStyle.titleColor
    }

    fun getTextColor(): Int {
        return currentColorStyle.textColor
    }

    /**
     * Returns null when there is no background bitmap or it has been recycled. Otherwise it returns
     * a mutable ARGB_8888 copy, so the caller can modify it without touching bgBitmap.
     */
    fun getBgBitmapCopy(): Bitmap? {
        return bgBitmap?.takeIf { !it.isRecycled }?.copy(Bitmap.Config.ARGB_8888, true)
    }

    /**
     * Checks in this order: a colour background, then a live bitmap, then the night background
     * colour for night styles, then the first built-in style's background colour. A recycled
     * bitmap is skipped because Android cannot draw one.
     */
    fun getBgDrawable(): Drawable {
        return when {
            currentColorStyle.bgIsColor() -> {
                ColorDrawable(currentColorStyle.bgColor)
            }
            bgBitmap != null && !bgBitmap!!.isRecycled -> {
                // Passing Resources lets BitmapDrawable scale the bitmap for that context's screen
                // density.
                BitmapDrawable(CDApplication.RESOURCE_CONTEXT.resources, bgBitmap)
            }
            currentColorStyle.isNight ->
                ColorDrawable(nightColorStyle.bgColor)
            else ->
                ColorDrawable(colorStyles[0].bgColor)
        }
    }

    /**
     * Follows getBgDrawable but leaves out the bitmap case. For a custom image style it therefore
     * returns the night colour or the first built-in style's colour.
     */
    fun getBgColor(): Int {
        return when {
            currentColorStyle.bgIsColor() ->
                currentColorStyle.bgColor
            currentColorStyle.isNight ->
                nightColorStyle.bgColor
            else ->
                colorStyles[0].bgColor
        }
    }

    /**
     * Returns false for non-custom styles and for colour backgrounds. For custom image styles, a
     * recycled bitmap is reloaded from the style, and the result tells whether a bitmap came back.
     * If bgBitmap is null or still live, it returns true.
     */
    fun needsBgBitmapReload(): Boolean {
        if (currentColorStyle.isCustom && !currentColorStyle.bgIsColor()) {
            val bitmap = bgBitmap
            // a recycled bitmap is reloaded from the style
            if (bitmap != null && bitmap.isRecycled) {
                bgBitmap = currentColorStyle.bgBitmap
                return bgBitmap != null
            }
            return true
        }
        return false
    }
}
