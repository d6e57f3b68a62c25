package chinese

import android.icu.text.Transliterator

/** Simplified to traditional Chinese, through the platform's ICU Hans-Hant transliterator. */
object TraditionalChineseConverter {
    private val transliterator by lazy { Transliterator.getInstance("Hans-Hant") }

    @JvmStatic
    fun convert(text: String): String = transliterator.transliterate(text)
}
