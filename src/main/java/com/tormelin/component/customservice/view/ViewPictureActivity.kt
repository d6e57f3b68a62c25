/*
 * The screen gets its picture url from the "url" extra and loads it with Coil.
 */
package com.tormelin.component.customservice.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import coil.load
import com.tormelin.component.customservice.R

/**
 * A message's picture, full screen; a tap closes it.
 */
class ViewPictureActivity : BaseConversationActivity() {

    companion object {
        /**
         * Launcher's constructor is internal, so other modules open this screen through this
         * instance and start.
         */
        val launcher = Launcher()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cdc_cs_activity_view_picture)
        findViewById<ImageView>(R.id.viewPictureImageView).apply {
            load(intent.getStringExtra("url"))
            setOnClickListener { finish() }
        }
    }

    class Launcher internal constructor() {
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, ViewPictureActivity::class.java).putExtra("url", url))
        }
    }
}
