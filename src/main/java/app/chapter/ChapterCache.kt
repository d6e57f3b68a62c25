/*
 * Keeps chapter state for the reader in one shared object. It holds an in-memory list of chapter
 * ids per book, a list of manual-buy book ids mirrored to preferences under "manualBuyBookIdList",
 * and preview pages stored as JSON in a folder per book under baseDirPath/preview. It also reads
 * chapter files as text, can convert text to Traditional Chinese, and extracts zipped chapters
 * next to their archive. Methods marked @Synchronized share this object's lock, so their calls
 * never overlap; the chapter-list methods and unzipFile take no lock.
 */
package app.chapter

import android.util.Log
import archive.ZipArchive
import chinese.TraditionalChineseConverter
import com.tormelin.ereader.core.business.CDConstants
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.core.cache.ALocalCache
import com.tormelin.ereader.model.ChapterPreviewPage
import com.tormelin.ereader.readerengine.page.PageStyleConfig
import com.tormelin.ereader.sharedprefs.AppPreferencesHelper
import com.tormelin.ereader.util.ContactIntentHelper
import com.google.gson.Gson
import textfile.RandomAccessTextFile
import java.io.File

/**
 * 章节缓存
 */
object ChapterCache {

    /** 每个书的章节列表缓存 */
    @JvmField
    val bookChapterLists: HashMap<String, ArrayList<String>> = HashMap()

    /** 手动购买书籍列表 */
    @JvmField
    val manualBuyBookIds: ArrayList<String> = ArrayList()

    /**
     * Replaces any list already stored for the book; the passed list itself is kept, so later
     * changes by the caller show up in getChapterList and fileContains.
     */
    fun setChapterList(bookId: String, chapterList: ArrayList<String>) {
        bookChapterLists[bookId] = chapterList
    }

    @Synchronized
    fun savePreviewPage(bookId: String?, chapterId: String?, chapterPreviewPage: ChapterPreviewPage?) {
        // Pages are keyed by chapterId inside a folder per book, which lets clearPreviewCache drop
        // a whole book at once; when ALocalCache.get returns null nothing is saved.
        val localCache = ALocalCache.get(File(CDConstants.baseDirPath + "/preview/" + bookId))
        if (null != localCache) {
            localCache.put(chapterId, Gson().toJson(chapterPreviewPage), 60)
        }
    }

    @Synchronized
    fun setManualBuy(bookId: String, buy: Boolean) {
        // The saved list is read first when memory is empty, so an add or remove made before any
        // isManualBuy call does not overwrite ids saved earlier.
        val ids = manualBuyBookIds
        // 内存列表为空时从偏好设置中加载
        if (ids.isEmpty()) {
            val savedIds = AppPreferencesHelper.getPreferences().getString("manualBuyBookIdList", "").split(",").filter { it.isNotEmpty() }
            if (!savedIds.isEmpty()) {
                ids.addAll(savedIds)
            }
        }
        // Adding an id already present or removing one that is absent changes nothing, so this
        // method adds no duplicates.
        if (buy && !ids.contains(bookId)) {
            ids.add(bookId)
        } else if (!buy && ids.contains(bookId)) {
            ids.remove(bookId)
        }
        // The whole list is written back on every call; for example ids a and b plus a buy of c
        // saves "a,b,c".
        val idString = ids.joinToString(",")
        AppPreferencesHelper.getPreferences().putString("manualBuyBookIdList", idString)
    }

    /**
     * 本地文件转String, 失败时返回""
     */
    fun readFileText(fileName: String?): String? {
        // Lines are joined with no separator, so lines "ab" and "cd" give "abcd"; any exception is
        // printed and gives an empty string, and the file is closed in both cases.
        var rf: RandomAccessTextFile? = null
        try {
            // 中文环境与其它语言使用不同的文件编码
            if (CDConstants.IS_CHINESE_LANGUAGE) {
                RandomAccessTextFile.setEncoding(3)
            } else {
                RandomAccessTextFile.setEncoding(4)
            }
            rf = RandomAccessTextFile(fileName, "r")
            val fileLength = rf.length()
            rf.seek(0)
            val lines: List<String> = rf.readLines(0, fileLength)
            val builder = StringBuilder()
            for (item in lines) {
                builder.append(item)
            }
            return builder.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            rf?.close()
        }
        return ""
    }

    /**
     * 判断书籍的章节列表中是否包含指定章节
     */
    fun fileContains(bookId: String, chapterId: String): Boolean {
        // Asking about a book with no list leaves an empty list stored for it.
        val chapterList = getChapterList(bookId)
        return chapterList.contains(chapterId)
    }

    @Synchronized
    fun isManualBuy(bookId: String): Boolean {
        // Uses the same lazy load as setManualBuy, so whichever runs first fills the list from
        // preferences.
        val ids = manualBuyBookIds
        // 内存列表为空时从偏好设置中加载
        if (ids.isEmpty()) {
            val savedIds = AppPreferencesHelper.getPreferences().getString("manualBuyBookIdList", "").split(",").filter { it.isNotEmpty() }
            if (!savedIds.isEmpty()) {
                ids.addAll(savedIds)
            }
        }
        return ids.contains(bookId)
    }

    /**
     * 繁简转化
     */
    fun convertToTraditional(content: String): String {
        var text = content
        // Whitespace-only input also returns an empty string rather than the input.
        if (text.isBlank()) return ""
        // Conversion runs only for Traditional Chinese with textConvert set to 1; if the converter
        // throws, the text comes back unchanged.
        if (CDConstants.IS_TRADITIONAL_CHINESE && PageStyleConfig.getInstance().textConvert == 1) {
            try {
                text = TraditionalChineseConverter.convert(text)
            } catch (e: Exception) {
            }
        }
        return text
    }

    /**
     *
     * @param zipPath   要解压的zip文件的路径
     * @param chapterId 解压后的文件名(章节ID)
     * @return 解压后的文件路径, 失败时返回null
     */
    fun unzipFile(zipPath: String, chapterId: String?): String? {
        // Paths for which endsWith(".zip") is false are returned as they are, without
        // opening an archive.
        if (!zipPath.endsWith(".zip")) {
            return zipPath
        }
        var result: String? = null
        try {
            val zip = ZipArchive(zipPath)
            //获取zip包中第一条目录的后缀名
            val entryOne = zip.entryNames[0]
            // The new file keeps the extension of the archive's first entry but is named after
            // chapterId; an empty archive or an entry name without a dot throws here, and null is
            // returned.
            val suffix = entryOne.substring(entryOne.lastIndexOf("."))
            val fileName = chapterId + suffix
            //获取zip文件存储路径
            var filePath = zipPath.substring(0, zipPath.lastIndexOf("/")) + File.separator + fileName
            //这里如果是gif巻的话，解压的时候再改回.gif
            if (filePath.endsWith(".gif")) {
                // For example, /d/b/123.zip whose first entry is x.gif first gives /d/b/c9.gif,
                // then /d/b/123.gif, so gif chapters keep the archive's name.
                filePath = zipPath.replace(".zip", ".gif")
            }
            result = zip.extractFile(filePath, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    /**
     * Never returns null: a book without a list gets a new empty one stored for it, and the stored
     * list itself is returned, so callers' additions land in the cache.
     */
    fun getChapterList(bookId: String): ArrayList<String> {
        var list = bookChapterLists[bookId]
        if (null == list) {
            list = ArrayList()
            bookChapterLists[bookId] = list
        }
        return list
    }

    @Synchronized
    fun loadPreviewPage(bookId: String?, chapterId: String?): ChapterPreviewPage? {
        var previewPage: ChapterPreviewPage? = null
        val localCache = ALocalCache.get(File(CDConstants.baseDirPath + "/preview/" + bookId))
        try {
            val json = if (null == localCache) null else localCache.getAsString(chapterId)
            // A missing cache, a missing key or broken JSON all end as null, since Gson returns
            // null for null input and every throwable is ignored.
            previewPage = Gson().fromJson(json, ChapterPreviewPage::class.java)
        } catch (ignored: Throwable) {
        }
        return previewPage
    }

    fun getDownloadDir(): String {
        return CDConstants.baseDirPath + "/download"
    }

    @Synchronized
    fun unzipDownloadedChapter(
        zipPath: String,
        chapterId: String,
        bookId: String,
        fileUrl: String
    ): String? {
        // Uses the same path rules as unzipFile, but failures are reported as a
        // ChapterDownloadError event carrying the book id, chapter id and download URL.
        if (!zipPath.endsWith(".zip")) return zipPath
        try {
            val zip = ZipArchive(zipPath)
            val entryOne = zip.entryNames[0]
            val suffix = entryOne.substring(entryOne.lastIndexOf("."))
            val fileName = chapterId + suffix
            val fullPath = zipPath.substring(0, zipPath.lastIndexOf("/")) + File.separator + fileName
            var filePath = fullPath
            if (fullPath.endsWith(".gif")) {
                filePath = zipPath.replace(".zip", ".gif")
            }
            val result = zip.extractFile(filePath, true)
            // A null or blank result is reported but still returned unchanged, so callers must
            // check it; only an exception makes this method return null itself.
            if (result == null || result.isBlank()) {
                val map: HashMap<String, Any> = HashMap()
                map["bizBookId"] = bookId
                map["bizChapterId"] = chapterId
                map["bizDownloadUrl"] = fileUrl
                SensorsDataHelper.reportAppClientBiz(
                    "ChapterDownloadError",
                    result ?: "",
                    ContactIntentHelper.getFileType(zipPath),
                    "",
                    "UnZip downloaded file failed for file path is null or blank: $zipPath", map
                )
            }
            return result
        } catch (ex: Exception) {
            val fileType = ContactIntentHelper.getFileType(zipPath)
            val map: HashMap<String, Any> = HashMap()
            map["bizBookId"] = bookId
            map["bizChapterId"] = chapterId
            map["bizDownloadUrl"] = fileUrl
            SensorsDataHelper.reportAppClientBiz(
                "ChapterDownloadError",
                Log.getStackTraceString(ex),
                fileType,
                "",
                "UnZip downloaded file failed: $zipPath", map
            )
            ex.printStackTrace()
            return null
        }
    }

    @Synchronized
    fun clearPreviewCache(bookId: String?) {
        val localCache = ALocalCache.get(File(CDConstants.baseDirPath + "/preview/" + bookId))
        localCache?.clear()
    }

    fun addChapterId(bookId: String, chapterId: String) {
        // Blank ids are ignored and duplicates are not checked, so adding a chapter twice stores
        // it twice.
        if (bookId.isBlank() || chapterId.isBlank()) return
        val chapterList = getChapterList(bookId)
        chapterList.add(chapterId)
    }
}
