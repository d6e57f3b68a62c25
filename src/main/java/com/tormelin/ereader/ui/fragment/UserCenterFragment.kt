/*
 * Shows the user center: avatar and frame, balances, membership card, phone and email binding
 * state, and entries that open other screens. Each onResume calls userViewModel.loadUser(). The
 * observer registered in doOnViewCreated stores every non-null User in user, and bindUserInfo then
 * redraws the views from it. onClick reads the same cached user when it decides where a tap goes.
 * The help hint is parsed as HTML, and its custom tags are routed to ServiceContactListener.
 * Scrolling the page posts an event that hides the activity float badge.
 */
package com.tormelin.ereader.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import app.dialog.ConfirmDialog
import com.tormelin.ereader3.ru.R
import com.tormelin.component.customservice.CDCustomService
import com.tormelin.ereader.base.BaseBusFragment
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.core.business.CDConstants
import com.tormelin.ereader.core.business.SensorsDataHelper
import com.tormelin.ereader.core.business.serverconfig.ServerConfigManager
import com.tormelin.ereader.core.business.user.User
import com.tormelin.ereader.core.util.AppUtil
import com.tormelin.ereader.core.util.DisplayUtil
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader.pay.PayBizManager
import com.tormelin.ereader.ui.activity.AboutActivity
import com.tormelin.ereader.ui.activity.BindEmailActivity
import com.tormelin.ereader.ui.activity.BindPhoneActivity
import com.tormelin.ereader.ui.activity.LoginActivity
import com.tormelin.ereader.ui.activity.ProfileActivity
import com.tormelin.ereader.ui.activity.PurchaseRecordActivity
import com.tormelin.ereader.ui.activity.ResetPasswordActivity
import com.tormelin.ereader.util.ContactIntentHelper
import com.tormelin.ereader.util.NdActionUtil
import com.tormelin.ereader.viewmodel.UserViewModel
import com.tormelin.ereader.web.CDWebViewActivity
import com.tormelin.ereader.web.ServiceLinkTagHandler
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_user_center.*

class UserCenterFragment : BaseBusFragment(), View.OnClickListener {
    // Created on first use, which is observeUserData in doOnViewCreated, so the observer and the
    // later loadUser calls share one instance.
    private val userViewModel: UserViewModel by lazy {
        getViewModel(UserViewModel::class.java)
    }

    // Starts as an empty User, so onClick has an object to read before the first load arrives.
    // Each non-null emission replaces it.
    private var user = User()

    companion object {
        fun newInstance(): UserCenterFragment {
            return UserCenterFragment()
        }
    }

    // Rewrites every user-dependent view from the cached user, so it must run only after the views
    // exist. Only the observer in observeUserData calls it.
    @SuppressLint("SetTextI18n")
    private fun bindUserInfo() {

        //用户头像
        ImageLoader.loadToImageView(
            headView,
            user.headImgUrl,
            R.drawable.default_user_head,
            R.drawable.default_user_head
        )

        // With no frame URL, the avatar gets a 2dp border of its own and the frame view is hidden.
        // With a frame URL, the border drops to 0 and the frame image is loaded over the avatar
        // instead.
        if (user.headFrameUrl.isNullOrBlank()) {
            headView.borderWidth = DisplayUtil.dp2pxInt(CDApplication.CONTEXT, 2f)
            headFrameView.visibility = View.GONE
        } else {
            headView.borderWidth = DisplayUtil.dp2pxInt(CDApplication.CONTEXT, 0f)
            headFrameView.visibility = View.VISIBLE
            ImageLoader.loadToImageView(headFrameView, user.headFrameUrl)
        }

        //用户昵称
        nicknameView.text = user.nickname

        //用户账号
        accountView.text = getString(R.string.account_prefix, user.account)

        //现金
        moneyValueView.text = "${user.money}"

        //赠币
        giftMoneyValueView.text = "${user.giftMoney}"

        // showNewPeople only picks which of the two recharge buttons is visible. Both buttons lead
        // to the same pay branch in onClick.
        if (user.showNewPeople) {
            rechargeBtn.visibility = View.GONE
            newPeopleRechargeBtn.visibility = View.VISIBLE
        } else {
            rechargeBtn.visibility = View.VISIBLE
            newPeopleRechargeBtn.visibility = View.GONE
        }

        //会员信息
        if (user.isCoinShopUser) {
            // Coin-shop users see the daily coins bundle card in place of the VIP card. Both cards
            // read their text from user.vipInfo.
            vipInfoView.visibility = View.GONE
            dailyCoinsBundleView.visibility = View.VISIBLE
            dailyCoinsBundleLeftTitleView.text = user.vipInfo.leftTitle
            // The right title shows dateTimeStr when it has text and falls back to rightTitle when
            // it is blank. For example, a blank date shows rightTitle.
            if (user.vipInfo.dateTimeStr.isNullOrBlank()) {
                dailyCoinsBundleRightTitleView.text = user.vipInfo.rightTitle
            } else {
                dailyCoinsBundleRightTitleView.text = user.vipInfo.dateTimeStr
            }
        } else {
            dailyCoinsBundleView.visibility = View.GONE
            vipInfoView.visibility = View.VISIBLE
            vipInfoLeftTitleView.text = user.vipInfo.leftTitle
            vipInfoRightTitleView.text = user.vipInfo.rightTitle
            // The VIP card always shows rightTitle and puts the date on its own line. That line is
            // hidden when the date is null or blank.
            if (user.vipInfo.dateTimeStr.isNullOrBlank()) {
                vipInfoDatetimeView.visibility = View.GONE
            } else {
                vipInfoDatetimeView.visibility = View.VISIBLE
                vipInfoDatetimeView.text = user.vipInfo.dateTimeStr
            }
        }

        //手机号绑定状态
        bindPhoneStatusView.text =
            if (user.phone.isNullOrEmpty()) getString(R.string.not_bind) else user.phone

        //邮箱绑定状态
        if (user.email.isNullOrEmpty()) {
            // There are three outcomes. No email shows not_bind. An email that is not bound shows
            // the address followed by not_bind_suffix. A bound email shows the plain address.
            bindEmailStatusView.text = getString(R.string.not_bind)
        } else {
            // Once the email is bound, the container is disabled below, so the bindEmailContainer
            // click branch can no longer be reached.
            if (user.isEmailBound) {
                bindEmailStatusView.text = user.email
            } else {
                bindEmailStatusView.text = user.email + getString(R.string.not_bind_suffix)
            }

        }

        //绑定邮箱布局的点击
        bindEmailContainer.isEnabled = !user.isEmailBound
    }

    // Observes with the fragment itself as lifecycle owner rather than its view lifecycle, which
    // is why the lint warning is suppressed.
    @SuppressLint("FragmentLiveDataObserve")
    private fun observeUserData() {
        userViewModel.userData.observe(this) {
            // A null emission is ignored, so the last user stays on screen.
            if (null != it) {
                this.user = it
                bindUserInfo()
            }
        }
    }

    // Wires the scroll listener, the click listeners, the default button state, the help text and
    // the version label. Observation is started last.
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

        //滚动时隐藏活动悬浮角标
        rootView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, _: Int, _: Int, _: Int ->
            //通过LiveEventBus事件来隐藏活动角标
            LiveEventBus.get<Any>(
                "hideUserActivityAdFloatView"
            ).post(Unit)
        }

        //顶部区域
        headView.setOnClickListener(this)
        // The gift money value and its hint share one click branch in onClick.
        giftMoneyValueView.setOnClickListener(this)
        giftMoneyHintView.setOnClickListener(this)
        rechargeBtn.setOnClickListener(this)
        newPeopleRechargeBtn.setOnClickListener(this)
        vipInfoView.setOnClickListener(this)
        dailyCoinsBundleView.setOnClickListener(this)

        //功能区域
        myCardBagContainer.setOnClickListener(this)
        // Every container here goes to the single onClick below, which dispatches on the view id.
        purchaseRecordContainer.setOnClickListener(this)
        bindPhoneContainer.setOnClickListener(this)
        bindEmailContainer.setOnClickListener(this)
        resetPasswordContainer.setOnClickListener(this)
        contactServiceContainer.setOnClickListener(this)
        helpCenterContainer.setOnClickListener(this)
        aboutContainer.setOnClickListener(this)
        switchAccountView.setOnClickListener(this)
        // This is the state shown before the first bind: the standard recharge button is visible
        // and the new-user one is hidden. bindUserInfo later sets both from showNewPeople.
        rechargeBtn.isVisible = true
        newPeopleRechargeBtn.isGone = true

        //手机号绑定选项在海外无效。
        bindPhoneContainer.isVisible = !CDConstants.IS_ABROAD
        // The divider follows the container, so abroad builds show no stray separator where the
        // phone row would be.
        bindPhoneContainerDivider.isVisible = !CDConstants.IS_ABROAD

        // The image getter is null, so only the tag handler adds behaviour. ServiceLinkTagHandler
        // gets a ServiceContactListener, whose onItemClick maps positions 1 to 4 to contact
        // channels.
        val text = Html.fromHtml(
            resources.getString(R.string.user_center_help_hint),
            null,
            ServiceLinkTagHandler(ServiceContactListener())
        )

        // Link spans receive taps only when the TextView has a LinkMovementMethod, which is set
        // below.
        contactView.text = text
        //让文本中的链接可以点击
        contactView.isFocusable = false
        contactView.movementMethod = LinkMovementMethod.getInstance()

        //App版本号
        appVersionView.text = getString(
            R.string.app_version_prefix,
            AppUtil.getAppVersion(requireContext())
        )

        // Started after the views and listeners are set up, so an immediate emission can bind
        // straight away.
        observeUserData()
    }

    // Each branch sends its own fixed position code to SensorsDataHelper before navigating. A few
    // branches send none.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.headView -> {
                SensorsDataHelper.reportCDClickPosition(40010000)
                ProfileActivity.start(context)
            }
            // Both recharge buttons report the same position and start the same pay flow, with
            // source "UserCenter".
            R.id.rechargeBtn, R.id.newPeopleRechargeBtn -> {
                SensorsDataHelper.reportCDClickPosition(40020000)
                PayBizManager.pay(
                    pageName(),
                    source = "UserCenter"
                )
            }
            // Opens the same card-bag URL as myCardBagContainer, but sends no click report.
            R.id.giftMoneyValueView, R.id.giftMoneyHintView -> {
                CDWebViewActivity.start(
                    context,
                    ContactIntentHelper.myCardBagUrl()
                )
            }
            // Runs the action string in user.vipInfo.url through NdActionUtil. The daily coins
            // card below does the same.
            R.id.vipInfoView -> {
                user?.let {
                    NdActionUtil.execute(
                        pageName(),
                        it.vipInfo.url
                    )
                }
            }
            R.id.dailyCoinsBundleView -> {
                user?.let {
                    NdActionUtil.execute(
                        pageName(),
                        it.vipInfo.url
                    )
                }
            }
            R.id.myCardBagContainer -> {
                SensorsDataHelper.reportCDClickPosition(40120000)
                CDWebViewActivity.start(context, ContactIntentHelper.myCardBagUrl())
            }
            R.id.purchaseRecordContainer -> {
                SensorsDataHelper.reportCDClickPosition(40040000)
                PurchaseRecordActivity.start(context)
            }
            R.id.bindPhoneContainer -> {
                BindPhoneActivity.start(context)
            }
            // A non-blank userCenterActionBindEmail from the server config replaces the built-in
            // BindEmailActivity with that action.
            R.id.bindEmailContainer -> {
                SensorsDataHelper.reportCDClickPosition(40050000)
                val bindEmailAction =
                    ServerConfigManager.getServerConfig().userCenterActionBindEmail
                if (bindEmailAction.isNullOrBlank()) {
                    BindEmailActivity.start(context)
                } else {
                    NdActionUtil.execute(
                        pageName(), bindEmailAction
                    )
                }
            }
            R.id.resetPasswordContainer -> {
                SensorsDataHelper.reportCDClickPosition(40060000)
                ResetPasswordActivity.start(context)
            }
            R.id.contactServiceContainer -> {
                SensorsDataHelper.reportCDClickPosition(40070000)
                CDCustomService.showConversationView(context)
            }
            R.id.helpCenterContainer -> {
                SensorsDataHelper.reportCDClickPosition(40080000)
                CDWebViewActivity.start(context, ContactIntentHelper.helpCenterUrl())
            }
            R.id.aboutContainer -> {
                SensorsDataHelper.reportCDClickPosition(40090000)
                AboutActivity.start(context)

            }
            R.id.switchAccountView -> {
                SensorsDataHelper.reportCDClickPosition(40100000)
                // Abroad builds check the email; other builds check the phone. contactMissing is true
                // when that contact is empty, meaning switching now could leave the account
                // unreachable.
                val contactMissing = if (CDConstants.IS_ABROAD) {
                    user?.email.isNullOrEmpty()
                } else {
                    user?.phone.isNullOrEmpty()
                }

                // Missing contact: the positive button opens the bind screen that matches the
                // build, and the negative button goes on to login anyway. Both buttons dismiss the
                // dialog.
                if (contactMissing) {
                    val dialog = ConfirmDialog(requireContext())
                    dialog.setListener(object : ConfirmDialog.Listener {
                        override fun onNegative() {
                            LoginActivity.start(context)
                            dialog.dismiss()
                        }

                        override fun onPositive() {
                            if (CDConstants.IS_ABROAD) {
                                BindEmailActivity.start(context)
                            } else {
                                BindPhoneActivity.start(context)
                            }
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                    dialog.setContent(R.string.switch_account_not_bind_tip)
                } else {
                    // The contact is already bound, so the app goes straight to login with no
                    // prompt.
                    LoginActivity.start(context)
                }
            }
        }
    }

    // Reapplies the status and navigation bar styling each time the page resumes. It also reloads
    // the user, so values changed on other screens reach bindUserInfo through the observer.
    override fun onResume() {
        super.onResume()
        ImmersionBar.with(this)
            .statusBarColor("#761960")
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.white)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()
        userViewModel.loadUser()
    }

    // This layout supplies every view id that the synthetic imports refer to.
    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_center
    }
}

