// The views of layout fragment_user_center, as the retired kotlin-android-extensions plugin named them.
package kotlinx.android.synthetic.main.fragment_user_center

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.tormelin.ereader3.ru.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Each getter searches from requireView() on every read. requireView() throws when the fragment
 * has no view, so call these only while its view exists. A caller that reads one view many times
 * can hold it in a local.
 */
val Fragment.headView: CircleImageView get() = requireView().findViewById(R.id.headView)
val Fragment.headFrameView: ImageView get() = requireView().findViewById(R.id.headFrameView)
/**
 * The declared type fixes the cast inside findViewById. If the layout's view under this id is of
 * another class, the read fails with ClassCastException.
 */
val Fragment.nicknameView: TextView get() = requireView().findViewById(R.id.nicknameView)
val Fragment.accountView: TextView get() = requireView().findViewById(R.id.accountView)
/**
 * Balance values are read through TextView getters like this one, so setting text needs no cast.
 */
val Fragment.moneyValueView: TextView get() = requireView().findViewById(R.id.moneyValueView)
val Fragment.giftMoneyValueView: TextView get() = requireView().findViewById(R.id.giftMoneyValueView)
/**
 * Typed only as View, so callers get listeners, visibility and layout, but no text access without
 * their own cast.
 */
val Fragment.giftMoneyHintView: View get() = requireView().findViewById(R.id.giftMoneyHintView)
val Fragment.rechargeBtn: View get() = requireView().findViewById(R.id.rechargeBtn)
val Fragment.newPeopleRechargeBtn: View get() = requireView().findViewById(R.id.newPeopleRechargeBtn)
val Fragment.vipInfoView: View get() = requireView().findViewById(R.id.vipInfoView)
val Fragment.dailyCoinsBundleView: View get() = requireView().findViewById(R.id.dailyCoinsBundleView)
/**
 * The daily-bundle and VIP blocks each expose a left and a right title as separate TextViews.
 */
val Fragment.dailyCoinsBundleLeftTitleView: TextView get() = requireView().findViewById(R.id.dailyCoinsBundleLeftTitleView)
val Fragment.dailyCoinsBundleRightTitleView: TextView get() = requireView().findViewById(R.id.dailyCoinsBundleRightTitleView)
val Fragment.vipInfoLeftTitleView: TextView get() = requireView().findViewById(R.id.vipInfoLeftTitleView)
val Fragment.vipInfoRightTitleView: TextView get() = requireView().findViewById(R.id.vipInfoRightTitleView)
val Fragment.vipInfoDatetimeView: TextView get() = requireView().findViewById(R.id.vipInfoDatetimeView)
val Fragment.bindPhoneStatusView: TextView get() = requireView().findViewById(R.id.bindPhoneStatusView)
val Fragment.bindEmailStatusView: TextView get() = requireView().findViewById(R.id.bindEmailStatusView)
val Fragment.bindEmailContainer: View get() = requireView().findViewById(R.id.bindEmailContainer)
/**
 * This getter extends Fragment, not View, so it does not clash with View.getRootView. It returns
 * the NestedScrollView whose id is rootView in the layout.
 */
val Fragment.rootView: NestedScrollView get() = requireView().findViewById(R.id.rootView)
val Fragment.myCardBagContainer: View get() = requireView().findViewById(R.id.myCardBagContainer)
val Fragment.purchaseRecordContainer: View get() = requireView().findViewById(R.id.purchaseRecordContainer)
/**
 * Row containers are plain Views, suited to click listeners and to hiding a whole row.
 */
val Fragment.bindPhoneContainer: View get() = requireView().findViewById(R.id.bindPhoneContainer)
val Fragment.resetPasswordContainer: View get() = requireView().findViewById(R.id.resetPasswordContainer)
val Fragment.contactServiceContainer: View get() = requireView().findViewById(R.id.contactServiceContainer)
val Fragment.helpCenterContainer: View get() = requireView().findViewById(R.id.helpCenterContainer)
val Fragment.aboutContainer: View get() = requireView().findViewById(R.id.aboutContainer)
val Fragment.switchAccountView: View get() = requireView().findViewById(R.id.switchAccountView)
/**
 * A divider with its own id, so it can be hidden along with the bind-phone row.
 */
val Fragment.bindPhoneContainerDivider: View get() = requireView().findViewById(R.id.bindPhoneContainerDivider)
val Fragment.contactView: TextView get() = requireView().findViewById(R.id.contactView)
val Fragment.appVersionView: TextView get() = requireView().findViewById(R.id.appVersionView)
