package textfile

import java.io.RandomAccessFile
import java.nio.charset.Charset

/** A text file read by byte ranges, in the encoding chosen for all such files (3 GBK, 4 UTF-8). */
class RandomAccessTextFile(name: String?, mode: String) : RandomAccessFile(name, mode) {

    /** The lines between two byte offsets, each keeping its line break. */
    fun readLines(start: Long, end: Long): List<String> {
        val bytes = ByteArray((end - start).toInt())
        seek(start)
        readFully(bytes)
        return Regex("(?<=\n)").split(String(bytes, charset)).filter { it.isNotEmpty() }
    }

    companion object {
        private var charset: Charset = Charsets.UTF_8

        @JvmStatic
        fun setEncoding(code: Int) {
            charset = if (code == 3) Charset.forName("GBK") else Charsets.UTF_8
        }
    }
}
