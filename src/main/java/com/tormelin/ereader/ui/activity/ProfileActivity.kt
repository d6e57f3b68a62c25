/*
 * Shows the user's profile inside AccountActivity's screen. setUp watches userViewModel.userData,
 * fills in the head image and the info line each time a user arrives, and then asks the view model
 * to load the user.
 */
package com.tormelin.ereader.ui.activity

import android.content.Context
import androidx.core.view.isVisible
import com.tormelin.ereader.core.util.ImageLoader
import com.tormelin.ereader3.ru.R
import de.hdodenhof.circleimageview.CircleImageView

/** The user's profile: head, nickname, account and id. */
class ProfileActivity : AccountActivity() {
    companion object {
        fun start(context: Context?) = open(context, ProfileActivity::class.java)
    }

    override val titleRes = R.string.profile

    override fun setUp(): (() -> Unit)? {
        userViewModel.userData.observe(this) { user ->
            user ?: return@observe
            val headView = findViewById<CircleImageView>(R.id.headView)
            headView.isVisible = true
            ImageLoader.loadToImageView(headView, user.headImgUrl, R.drawable.default_user_head, R.drawable.default_user_head)
            infoView.text = getString(R.string.profile_info, user.nickname, user.account, user.userId.toString())
        }
        userViewModel.loadUser()
        return null
    }
}
