package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import com.tormelin.ereader.base.BaseBusActivity
import com.tormelin.ereader.core.util.ToastUtil
import com.tormelin.ereader.viewmodel.UserViewModel
import com.tormelin.ereader3.ru.R

/**
 * The account screens' frame (layout activity_account): a title, an info line, up to two fields and
 * a submit button. A submitted action that the server accepts closes the screen; a refused one
 * shows the server's message.
 */
abstract class AccountActivity : BaseBusActivity() {
    protected val userViewModel by lazy { getViewModel(UserViewModel::class.java) }
    protected val infoView: TextView get() = findViewById(R.id.infoView)
    private val firstInput: EditText get() = findViewById(R.id.firstInput)
    private val secondInput: EditText get() = findViewById(R.id.secondInput)
    protected val first get() = firstInput.text.toString().trim()
    protected val second get() = secondInput.text.toString().trim()

    abstract val titleRes: Int

    /** Shows the screen's fields; returns what the submit button does, or null for no button. */
    abstract fun setUp(): (() -> Unit)?

    override fun getLayoutResId() = R.layout.activity_account

    override fun doOnCreated(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleView).setText(titleRes)
        findViewById<TextView>(R.id.backBtn).setOnClickListener { finish() }
        val submit = setUp() ?: return
        findViewById<TextView>(R.id.submitBtn).apply {
            isVisible = true
            setOnClickListener { submit() }
        }
        userViewModel.actionResult.observe(this) { message ->
            if (message == null) {
                ToastUtil.showToast(this, R.string.account_done)
                finish()
            } else {
                ToastUtil.showToast(this, message)
            }
        }
    }

    protected fun showInputs(firstHint: Int, secondHint: Int = 0, password: Boolean = false) {
        firstInput.isVisible = true
        firstInput.setHint(firstHint)
        if (secondHint == 0) return
        secondInput.isVisible = true
        secondInput.setHint(secondHint)
        secondInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        if (password) firstInput.inputType = secondInput.inputType
    }

    companion object {
        fun open(context: Context?, screen: Class<out AccountActivity>) {
            context?.startActivity(Intent(context, screen))
        }
    }
}
