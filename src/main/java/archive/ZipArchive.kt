package archive

import java.io.File
import java.util.zip.ZipFile

/** A zip file on disk: its entry names, and its first entry written out to a file. */
class ZipArchive(private val path: String) {
    val entryNames: List<String> = ZipFile(path).use { zip -> zip.entries().toList().filter { !it.isDirectory }.map { it.name } }

    /** Writes the first entry to [targetPath]; gives the path, or null when there is nothing to write. */
    fun extractFile(targetPath: String, overwrite: Boolean): String? {
        val target = File(targetPath)
        if (target.exists() && !overwrite) return targetPath
        ZipFile(path).use { zip ->
            val entry = zip.getEntry(entryNames.firstOrNull() ?: return null)
            zip.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
        }
        return targetPath
    }
}
