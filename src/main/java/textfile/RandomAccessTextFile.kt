package textfile

import java.io.RandomAccessFile
import java.nio.charset.Charset

/** A text file read by byte offsets, decoded in the encoding [setEncoding] chose. */
class RandomAccessTextFile(name: String?, mode: String) : RandomAccessFile(name, mode) {

    companion object {
        private var charset: Charset = Charsets.UTF_8

        /** 3: GBK (Chinese builds); any other code: UTF-8. */
        @JvmStatic
        fun setEncoding(code: Int) {
            charset = if (code == 3) Charset.forName("GBK") else Charsets.UTF_8
        }
    }

    /** The lines between two byte offsets, each with its line end, so that joined they give the text back. */
    fun readLines(start: Long, end: Long): List<String> {
        val bytes = ByteArray((end - start).toInt())
        seek(start)
        readFully(bytes)
        return String(bytes, charset).split(Regex("(?<=\n)")).filter { it.isNotEmpty() }
    }
}
