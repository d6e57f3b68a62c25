/*
 * Describes the data the points center's screens receive from the server: page and result classes
 * wrap the item models their screens show, and many of them nest a User. Most list properties
 * default to an empty list, but some are nullable and need a null check before use. A few
 * properties are var (isGroupShrink, propId, wearStatus), so they can be changed in place after
 * parsing without copying the object.
 */
package com.tormelin.component.pointscenter.model

// The points center's server models; every field has a default, so Gson keeps it when absent.

data class User(
    val userId: Long = 0, val nickname: String? = null, val headImgUrl: String? = null,
    val headFrameUrl: String? = null, val energy: Int = 0
)

/**
 * An event can stand for a group: beGroup marks it, and groupEventList then holds nested Events of
 * the same type. isGroupShrink starts true and is mutable, so a row's state can be flipped on the
 * parsed object itself.
 */
data class Event(
    val userId: Long = 0, val nickname: String? = null, val iconUrl: String? = null,
    val headFrameUrl: String? = null, val content: String? = null, val timestamp: Long = 0,
    val beGroup: Boolean = false, var isGroupShrink: Boolean = true,
    val groupEventList: ArrayList<Event>? = null
)

data class EnergyBall(val id: Long = 0, val energy: Int = 0)

/**
 * ballList and user are never null after parsing with defaults, so index screens can read them
 * directly.
 */
data class IndexPage(
    val user: User = User(), val defense: Int = 0, val hasSignedIn: Boolean = false,
    val backgroundUrl: String? = null, val secondaryBackgroundUrl: String? = null,
    val walkTimes: Int = 0, val ballList: ArrayList<EnergyBall> = arrayListOf()
)

/**
 * Unlike most page lists, eventList here is nullable and stays null when the response omits it.
 */
data class IndexEventsPage(val eventList: ArrayList<Event>? = null)

data class SignInSuccessResult(val user: User = User(), val energy: Int = 0)

data class CollectEnergyResult(val user: User = User(), val energy: Int = 0)

data class TaskItem(
    val taskType: Int = 0, val imgUrl: String? = null, val name: String? = null,
    val energyStr: String? = null, val progress: String? = null, val desc: String? = null,
    val link: String? = null, val needValue: Int = 0, val currentValue: Int = 0,
    val hasFinished: Boolean = false
)

data class TaskPage(val taskList: ArrayList<TaskItem> = arrayListOf())

data class GetMoreWalks(
    val imgUrl: String? = null, val name: String? = null, val progress: String? = null,
    val desc: String? = null, val hasFinished: Boolean = false
)

data class GetMoreWalksPage(val walkList: ArrayList<GetMoreWalks> = arrayListOf())

data class TakeAWalkVisitorPage(val userList: ArrayList<User> = arrayListOf(), val walkTimes: Int = 0)

/**
 * OthersActivity reads user.energy and thumbCount for its header, turns eventList into dated rows,
 * and stops asking for more pages once hasMore is false.
 */
data class OthersIndexPage(
    val user: User = User(), val thumbCount: Int = 0, val hasThumbed: Boolean = false,
    val eventList: ArrayList<Event> = arrayListOf(), val hasMore: Boolean = false
)

data class ThumbUpResult(val thumbCount: Int = 0)

/** A row of another user's event list: type 0 is a date section, 1 an event. */
data class OthersEventListItem(val type: Int = 1, val date: String = "", val event: Event = Event())

data class PersonalCenterPage(
    val user: User = User(), val eventList: ArrayList<Event> = arrayListOf(), val hasMore: Boolean = false
)

data class DayEvents(
    val date: String = "", val dayEnergy: Int = 0, val getOthersEnergy: Int = 0,
    val stolenByOthersEnergy: Int = 0, val eventList: ArrayList<Event> = arrayListOf()
)

/**
 * DayEventsActivity replaces dayList on page 1, appends it on later pages, and shows the list end
 * when hasMore is false.
 */
data class DayEventsPage(val dayList: ArrayList<DayEvents> = arrayListOf(), val hasMore: Boolean = false)

data class RemindConfig(val remind: Boolean = false)

data class ModifyRemindConfigResult(val remind: Boolean = false)

data class Prop(
    val id: Long = 0, val name: String? = null, val desc: String? = null, val energy: Int = 0,
    val count: Int = 0
)

data class VipBenefitsPage(val propList: ArrayList<Prop> = arrayListOf())

data class MyPropsPage(val propList: ArrayList<Prop> = arrayListOf())

data class UseMyPropResult(var propId: Long = 0, val defense: Int = 0)

data class ExchangePropResult(val defense: Int = 0, val user: User = User())

data class Book(
    val id: Long = 0, val name: String? = null, val iconUrl: String? = null, val area: String? = null,
    val content: String? = null, val energy: Int = 0, val donateCount: Int = 0, val status: Int = 0
)

/**
 * bookList is nullable here, unlike the book list of BookDonationRankingPage, which defaults to
 * empty.
 */
data class ChooseToDonateBooksPage(val user: User = User(), val bookList: ArrayList<Book>? = null)

data class BookDonationRankingPage(val bookList: ArrayList<Book> = arrayListOf(), val hasMore: Boolean = false)

data class DonateBookDetailPage(val user: User = User(), val book: Book = Book())

data class DonateBookResult(
    val user: User = User(), val book: Book = Book(), val desc: String? = null, val status: Int = 0
)

/**
 * AchievementsActivity checks status first, so status 0 reads as not obtained whatever wearStatus
 * holds; otherwise wearStatus 1 reads as worn.
 */
data class Medal(
    val id: Long = 0, val name: String? = null, val iconUrl: String? = null, val content: String? = null,
    val status: Int = 0, var wearStatus: Int = 0
)

data class MedalPage(val medal: Medal = Medal())

/**
 * AchievementsActivity reloads the achievements page only when status is 1.
 */
data class WearMedalResult(val status: Int = 0, val desc: String? = null)

data class AchievementsPage(
    val user: User = User(), val donateCount: Int = 0, val medalList: ArrayList<Medal> = arrayListOf()
)

data class Certificate(
    val number: String? = null, val bookId: Long = 0, val bookName: String? = null,
    val nickname: String? = null, val timestamp: Long = 0
)

/**
 * certificateList is a nullable read-only List, and AchievementsActivity shows an empty list when
 * it is null.
 */
data class CertificateListPage(val certificateList: List<Certificate>? = null)
