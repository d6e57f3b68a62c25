/*
 * Describes one saved reading position per book as a Room row in the table read_records, keyed by
 * bookId. It implements equals, hashCode and toString over all seven fields.
 */
package app.support

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "read_records")
class ReadRecordEntity(
    @PrimaryKey
    val bookId: String,
    var bookName: String,
    @ColumnInfo(name = "chapterIndex")
    var chapterIndex: Int,
    var chapterPageIndex: Int,
    var chapterId: String,
    var chapterName: String,
    var lastReadingTime: Long
) : SupportContract {

    /**
     * All seven fields must match, so two records for the same book differ when only
     * lastReadingTime differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReadRecordEntity) return false
        if (bookId != other.bookId) return false
        if (bookName != other.bookName) return false
        if (chapterIndex != other.chapterIndex) return false
        if (chapterPageIndex != other.chapterPageIndex) return false
        if (chapterId != other.chapterId) return false
        if (chapterName != other.chapterName) return false
        if (lastReadingTime != other.lastReadingTime) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal records hash alike; the Int fields are added
     * directly and the Long goes through hashCode.
     */
    override fun hashCode(): Int {
        var result = bookId.hashCode()
        result = 31 * result + bookName.hashCode()
        result = 31 * result + chapterIndex
        result = 31 * result + chapterPageIndex
        result = 31 * result + chapterId.hashCode()
        result = 31 * result + chapterName.hashCode()
        result = 31 * result + lastReadingTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "ReadRecordEntity(bookId=$bookId, bookName=$bookName, chapterIndex=$chapterIndex, chapterPageIndex=$chapterPageIndex, chapterId=$chapterId, chapterName=$chapterName, lastReadingTime=$lastReadingTime)"
    }
}
