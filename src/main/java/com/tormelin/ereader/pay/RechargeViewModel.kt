package com.tormelin.ereader.pay

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tormelin.ereader.core.business.CDApplication
import com.tormelin.ereader.pay.base.PayApi
import com.tormelin.ereader.pay.base.model.RechargeInfo

/**
 * The recharge center's items, loaded from the server for the page the user came from.
 */
class RechargeViewModel : ViewModel() {
    private var from = ""
    val rechargeInfo = MutableLiveData<RechargeInfo>()

    fun setFrom(from: String) {
        this.from = from
    }

    fun loadData() {
        PayApi.request(CDApplication.CONTEXT, mapOf("From" to from), { rechargeItems(it) }) {
            rechargeInfo.value = it
        }
    }
}
