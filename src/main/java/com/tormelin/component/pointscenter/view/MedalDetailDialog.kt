/*
 * Shows one medal's icon, name and description, and a button to wear it or take it off. onCreate
 * reads medalId from the arguments; initView then dispatches MedalLoader to the
 * AchievementsViewModel, which is scoped to the activity and so shared with it. Each medalLiveData
 * emission replaces the local medal and redraws the button. A wear request that succeeds flips
 * wearStatus in place and does not reload the medal.
 */
package com.tormelin.component.pointscenter.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.tormelin.component.pointscenter.R
import com.tormelin.component.pointscenter.model.Medal
import com.tormelin.component.pointscenter.util.ErrorLogger
import com.tormelin.component.pointscenter.view.widget.BaseDialog

class MedalDetailDialog : BaseDialog() {

    /**
     * Stays a placeholder until medalLiveData emits; the button remains disabled until then, so it
     * cannot act on this placeholder.
     */
    private var medal = Medal()
    private var medalId: Long = 0

    private lateinit var iconView: ImageView
    private lateinit var nameView: TextView
    private lateinit var descView: TextView
    private lateinit var wearButton: TextView

    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(AchievementsViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.cdc_pc_fragment_dialog_medal_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when there are no arguments or no such key.
        medalId = arguments?.getLong("medalId") ?: 0
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // 关闭按钮
        val closeBtn = view.findViewById<ImageView>(R.id.closeBtn)
        closeBtn.setOnClickListener {
            dismiss()
        }

        // 内容部分
        iconView = view.findViewById(R.id.iconView)
        nameView = view.findViewById(R.id.medalNameView)
        descView = view.findViewById(R.id.medalDescView)

        // 佩戴和取消按钮
        wearButton = view.findViewById<TextView>(R.id.badgeWearBtn)
        wearButton.setOnClickListener {
            // Wear status 0 asks to wear the medal (true) and 1 asks to take it off (false); any
            // other value sends nothing.
            if (medal.wearStatus == 0) {
                viewModel.dispatch(LoadWearMedalAction(medal.id, true, viewModel))
            } else if (medal.wearStatus == 1) {
                viewModel.dispatch(LoadWearMedalAction(medal.id, false, viewModel))
            }
        }
        wearButton.isEnabled = false
        wearButton.alpha = 0.5f

        // 勋章详情
        viewModel.medalLiveData().observe(this) {
            medal = it
            // 图标
            Glide.with(iconView).load(medal.iconUrl).into(iconView)
            // 名称
            nameView.text = medal.name
            // 描述
            descView.text = medal.content
            // 更新按钮
            updateButtonState()
        }

        // 佩戴/取消佩戴结果
        viewModel.wearMedalResult.observe(this) {
            it.desc?.takeIf { text -> text.isNotBlank() }?.let { text ->
                ErrorLogger.showToast(text)
            }
            // Toggles only the local copy between 0 and 1, then redraws the button.
            if (it.status == 1) {
                // 要更新勋章佩戴状态
                if (medal.wearStatus == 0) {
                    medal.wearStatus = 1
                } else if (medal.wearStatus == 1) {
                    medal.wearStatus = 0
                }
                // 更新按钮
                updateButtonState()
            }
        }

        // 加载勋章详情
        viewModel.dispatch(MedalLoader(medalId, viewModel))
    }

    /**
     * Status 0 means the medal is locked: the button is disabled and dimmed. An unlocked medal
     * keeps the button enabled, even while worn at half alpha, so tapping it again takes the medal
     * off. A wear status other than 0 or 1 leaves the text unchanged.
     */
    private fun updateButtonState() {
        if (medal.status == 0) {
            wearButton.isEnabled = false
            wearButton.alpha = 0.5f
            // 未解锁
            wearButton.text = getString(R.string.cdc_pc_not_get)
        } else {
            // 已解锁
            wearButton.isEnabled = true
            when (medal.wearStatus) {
                // 未穿戴
                0 -> {
                    wearButton.text = getString(R.string.cdc_pc_wear)
                    wearButton.alpha = 1f
                }
                // 已穿戴
                1 -> {
                    wearButton.text = getString(R.string.cdc_pc_wearing)
                    wearButton.alpha = 0.5f
                }
                else -> {
                    wearButton.alpha = 1f
                }
            }
        }
    }
}
