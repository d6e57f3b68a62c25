package chinese

import android.icu.text.Transliterator

/** Simplified Chinese text to traditional, through ICU's transliterator. */
object TraditionalChineseConverter {
    private val transliterator by lazy { Transliterator.getInstance("Hans-Hant") }

    @JvmStatic
    fun convert(text: String): String = transliterator.transliterate(text)
}
