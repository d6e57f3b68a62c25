// The views of layout fragment_bookstore, as the retired Kotlin Android Extensions gave them.
package kotlinx.android.synthetic.main.fragment_bookstore

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.tormelin.ereader3.ru.R
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * requireView() throws IllegalStateException when the fragment has no view, so these getters work
 * only between onCreateView and onDestroyView. Each read searches the view tree again.
 */
val Fragment.toolbar: View get() = requireView().findViewById(R.id.toolbar)
/**
 * This is the older androidx ViewPager, not ViewPager2.
 */
val Fragment.viewPager: ViewPager get() = requireView().findViewById(R.id.viewPager)
val Fragment.viewPagerIndicator: MagicIndicator get() = requireView().findViewById(R.id.viewPagerIndicator)
val Fragment.topBarContainer: View get() = requireView().findViewById(R.id.topBarContainer)
val Fragment.searchHintView: TextView get() = requireView().findViewById(R.id.searchHintView)
val Fragment.searchIconView: ImageView get() = requireView().findViewById(R.id.searchIconView)
