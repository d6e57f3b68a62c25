package com.tormelin.component.pointscenter

import android.app.Activity
import android.content.Intent
import com.tormelin.component.pointscenter.model.User
import com.tormelin.component.pointscenter.repository.PointsRepository
import com.tormelin.component.pointscenter.view.PointsCenterActivity

/**
 * The points center's entry and shared state: its repository, the current user and defense, and
 * the app's handler of task links.
 */
object CDPointsCenter {
    val pointsCenterRepository = PointsRepository()

    internal var user = User()

    var defense = 0

    internal var mOnPointsCenterListener: OnPointsCenterListener? = null

    /** The app hands task links (nd actions) to its own handler here. */
    fun setOnPointsCenterListener(listener: OnPointsCenterListener?) {
        mOnPointsCenterListener = listener
    }

    fun showPointsCenter(activity: Activity) {
        activity.startActivity(Intent(activity, PointsCenterActivity::class.java))
    }

    interface OnPointsCenterListener {
        fun handleNdAction(link: String)
    }
}
