// Smallest form for the book detail (issue 4), the screen a signed-out reader is sent to. The user
// center's issue owns and completes this screen.
package com.tormelin.ereader.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tormelin.ereader3.ru.R

class BindPhoneActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, BindPhoneActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.bind_phone_title) })
    }
}
