/*
 * Holds the LiveData the points-center screens observe, one view model per screen group. Every
 * class extends PointsViewModel for its coroutine scope and load. Some streams are private and
 * reached through accessor functions, and others are public fields. Values are set by the code
 * that holds the view model, and apart from updateDefense these classes add no logic.
 */
package com.tormelin.component.pointscenter.view

import androidx.lifecycle.MutableLiveData
import com.tormelin.component.pointscenter.model.AchievementsPage
import com.tormelin.component.pointscenter.model.Book
import com.tormelin.component.pointscenter.model.Certificate
import com.tormelin.component.pointscenter.model.DonateBookResult
import com.tormelin.component.pointscenter.model.Event
import com.tormelin.component.pointscenter.model.ExchangePropResult
import com.tormelin.component.pointscenter.model.Medal
import com.tormelin.component.pointscenter.model.PersonalCenterPage
import com.tormelin.component.pointscenter.model.UseMyPropResult
import com.tormelin.component.pointscenter.model.ViewResult
import com.tormelin.component.pointscenter.model.WearMedalResult
import com.tormelin.component.pointscenter.view.base.PointsViewModel

/** The points center's main view model: events, defense, props and book donation. */
class DonateBookViewModel : PointsViewModel() {
    private val chooseBooks = MutableLiveData<ViewResult<ArrayList<Book>?>>()
    private val exchange = MutableLiveData<ExchangePropResult>()
    val bookLiveData = MutableLiveData<Book>()
    val donateBookResult = MutableLiveData<DonateBookResult?>()
    val useResultLiveData = MutableLiveData<UseMyPropResult>()
    val eventsLiveData = MutableLiveData<ArrayList<Event>?>()
    val defenseLiveData = MutableLiveData<Int>()

    fun chooseBooksLiveData() = chooseBooks

    fun exchangeLiveData() = exchange

    /**
     * postValue lets this be called from any thread. Observers see the value later on the main
     * thread, and of several quick posts only the last may be delivered.
     */
    fun updateDefense(defense: Int) = defenseLiveData.postValue(defense)
}

/** A user's achievements: medals, the medal shown in detail, wear results and certificates. */
class AchievementsViewModel : PointsViewModel() {
    private val certificates = MutableLiveData<List<Certificate>?>()
    private val medal = MutableLiveData<Medal>()
    val achievements = MutableLiveData<AchievementsPage?>()
    val wearMedalResult = MutableLiveData<WearMedalResult>()

    fun certificateListLiveData() = certificates

    fun medalLiveData() = medal
}

class PersonalCenterViewModel : PointsViewModel() {
    /**
     * Stays 0 until a page number is stored. PersonalCenterActivity reads it to make the first
     * request and to decide whether a result replaces or extends the list.
     */
    var page = 0
    val personalCenterPage = MutableLiveData<PersonalCenterPage?>()
}
