package archive

import java.io.File
import java.util.zip.ZipFile

/** A zip file on disk: the names of its files, and its first file written out. */
class ZipArchive(private val path: String) {
    val entryNames: List<String> = ZipFile(path).use { zip -> zip.entries().toList().filter { !it.isDirectory }.map { it.name } }

    /** Writes the first file to [filePath], replacing an old one when [overwrite]; its path, or null. */
    fun extractFile(filePath: String, overwrite: Boolean): String? {
        val target = File(filePath)
        if (target.exists() && !overwrite) return filePath
        val name = entryNames.firstOrNull() ?: return null
        ZipFile(path).use { zip ->
            target.parentFile?.mkdirs()
            zip.getInputStream(zip.getEntry(name)).use { input -> target.outputStream().use { input.copyTo(it) } }
        }
        return filePath
    }
}
