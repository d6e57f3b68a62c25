/*
 * Turns a tapped position into a customer-service contact action. Position 1 opens the phone
 * number from user_service_phone. Positions 2, 3 and 4 pass the QQ group, WeChat and email strings
 * to ContactIntentHelper.openContact. Any other position, including 0, does nothing.
 */
package com.tormelin.ereader.ui.fragment

import android.view.View
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.util.ContactIntentHelper
import com.tormelin.ereader.web.ItemClickListener
import com.tormelin.ereader3.ru.R

class ServiceContactListener : ItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        // Each string is read through CDApplication.RESOURCE_CONTEXT, while the action is started
        // from view.context, the context of the tapped view.
        when (position) {
            1 -> {
                ContactIntentHelper.openPhone(
                    view.context,
                    CDApplication.RESOURCE_CONTEXT.getString(R.string.user_service_phone)
                )
            }
            2 -> {
                ContactIntentHelper.openContact(
                    view.context,
                    CDApplication.RESOURCE_CONTEXT.getString(R.string.user_service_qq_group)
                )
            }
            3 -> {
                ContactIntentHelper.openContact(
                    view.context,
                    CDApplication.RESOURCE_CONTEXT.getString(R.string.user_service_wechat)
                )
            }
            4 -> {
                ContactIntentHelper.openContact(
                    view.context,
                    CDApplication.RESOURCE_CONTEXT.getString(R.string.user_service_email)
                )
            }
        }
    }
}
