// The views of layout activity_recharge, as the retired kotlin-android-extensions plugin named them.
package kotlinx.android.synthetic.main.activity_recharge

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.ereader3.ru.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * Each getter runs findViewById again on every read and caches nothing. A missing id makes the
 * non-null getter throw, so read these only after the content view is set.
 */
val Activity.backBtn: View get() = findViewById(R.id.backBtn)
val Activity.titleView: TextView get() = findViewById(R.id.titleView)
/**
 * This is a ViewPager2, unlike the bookstore fragment's ViewPager of the same name.
 */
val Activity.viewPager: ViewPager2 get() = findViewById(R.id.viewPager)
val Activity.viewPagerIndicator: MagicIndicator get() = findViewById(R.id.viewPagerIndicator)
val Activity.viewPagerIndicatorGroupView: View get() = findViewById(R.id.viewPagerIndicatorGroupView)
