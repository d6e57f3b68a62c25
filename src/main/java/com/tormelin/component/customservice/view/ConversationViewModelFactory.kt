/*
 * Creates the ConversationViewModel for one host user and service account, whatever modelClass is
 * asked for, with an unchecked cast to T.
 */
package com.tormelin.component.customservice.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tormelin.component.customservice.model.CustomServiceUser

class ConversationViewModelFactory(
    private val hostUser: CustomServiceUser,
    private val targetUser: CustomServiceUser
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ConversationViewModel(hostUser, targetUser) as T
}
