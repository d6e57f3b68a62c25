/*
 * Declares the Retrofit endpoints of the points and energy feature as suspend functions. Each one
 * posts a RequestBody built by the caller to a relative path that carries the core version in a
 * {coreVer} segment. Each method pairs one path with one response model, wrapped in CDHttpRespData
 * with a nullable payload. Callers such as the lambda classes in this package reach an
 * implementation through the repository's energyApi() and build the body from a map of fields.
 * When the version argument is omitted, the default reads CDComponent's coreVersion again on every
 * call, not once.
 */
package com.tormelin.component.pointscenter.repository

import com.tormelin.component.core.CDComponent
import com.tormelin.component.httpbiz.CDHttpRespData
import com.tormelin.component.httpbiz.CDResponseAnnotation
import com.tormelin.component.pointscenter.model.AchievementsPage
import com.tormelin.component.pointscenter.model.BookDonationRankingPage
import com.tormelin.component.pointscenter.model.CertificateListPage
import com.tormelin.component.pointscenter.model.ChooseToDonateBooksPage
import com.tormelin.component.pointscenter.model.CollectEnergyResult
import com.tormelin.component.pointscenter.model.DayEventsPage
import com.tormelin.component.pointscenter.model.DonateBookDetailPage
import com.tormelin.component.pointscenter.model.DonateBookResult
import com.tormelin.component.pointscenter.model.ExchangePropResult
import com.tormelin.component.pointscenter.model.GetMoreWalksPage
import com.tormelin.component.pointscenter.model.IndexEventsPage
import com.tormelin.component.pointscenter.model.IndexPage
import com.tormelin.component.pointscenter.model.MedalPage
import com.tormelin.component.pointscenter.model.ModifyRemindConfigResult
import com.tormelin.component.pointscenter.model.MyPropsPage
import com.tormelin.component.pointscenter.model.OthersIndexPage
import com.tormelin.component.pointscenter.model.PersonalCenterPage
import com.tormelin.component.pointscenter.model.RemindConfig
import com.tormelin.component.pointscenter.model.SignInSuccessResult
import com.tormelin.component.pointscenter.model.TakeAWalkVisitorPage
import com.tormelin.component.pointscenter.model.TaskPage
import com.tormelin.component.pointscenter.model.ThumbUpResult
import com.tormelin.component.pointscenter.model.UseMyPropResult
import com.tormelin.component.pointscenter.model.VipBenefitsPage
import com.tormelin.component.pointscenter.model.WearMedalResult

import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 积分能量
 */
interface EnergyApi {
    companion object {
        const val INDEX = "c{coreVer}/v2/energy/index"
        const val FRIEND_INDEX = "c{coreVer}/v2/energy/friendIndex"
        const val USER_CENTER = "c{coreVer}/v2/energy/usercenter"
        const val DAY_NEWS = "c{coreVer}/v2/energy/getDayNews"
        const val INDEX_NEWS = "c{coreVer}/v2/energy/indexNews"
        const val ACHIEVEMENT = "c{coreVer}/v2/energy/achievement"
        const val SET_REMIND_CONFIG = "c{coreVer}/v2/energy/setRemindConfig"
        const val GET_REMIND_CONFIG = "c{coreVer}/v2/energy/getRemindConfig"
        /**
         * FriendThumbUpLambda calls friendThumb, sending the visited user's id under the key
         * VisitUserId.
         */
        const val FRIEND_THUMB = "c{coreVer}/v2/energy/friendThumb"

        /**
         * The task endpoints share the energyTask segment. GET_TIMES_INDEX backs getTimesIndex,
         * whose response model is GetMoreWalksPage.
         */
        const val GET_TIMES_INDEX = "c{coreVer}/v2/energyTask/timesIndex"
        const val SIGN_IN = "c{coreVer}/v2/energyTask/signIn"
        const val TASK_INDEX = "c{coreVer}/v2/energyTask/index"

        /**
         * All three visit paths are read into the same TakeAWalkVisitorPage model, so changing
         * that model affects the random, random list and visit list calls together.
         */
        const val RAND = "c{coreVer}/v2/energyVisit/getRand"
        const val RAND_LIST = "c{coreVer}/v2/energyVisit/getRandList"
        const val VISIT_LIST = "c{coreVer}/v2/energyVisit/getVisitList"

        /**
         * CollectEnergyLambda calls getEnergy, sending the ball id under the key BallId.
         */
        const val ENERGY = "c{coreVer}/v2/energyBall/getEnergy"

        /**
         * UsePropLambda calls USE_MY_PROP through useMyProp with the key PropId. Exchanging a prop
         * uses a separate path and result type.
         */
        const val VIP_PROPS = "c{coreVer}/v2/energyProp/getVipProps"
        const val MY_PROPS = "c{coreVer}/v2/energyProp/getMyProps"
        const val USE_MY_PROP = "c{coreVer}/v2/energyProp/useMyProp"
        const val EXCHANGE_PROP = "c{coreVer}/v2/energyProp/exchangeProp"

        /**
         * DONATE_BOOK is reached by DonateBookLambda through donateBook with the key BookId. The
         * list and detail paths return page models instead.
         */
        const val DONATE_BOOKS = "c{coreVer}/v2/energyDonate/getBooks"
        /**
         * DONATE_NEWS points at the getRank path and backs getDonateRank, whose response is read
         * as BookDonationRankingPage.
         */
        const val DONATE_NEWS = "c{coreVer}/v2/energyDonate/getRank"
        const val BOOK_DETAIL = "c{coreVer}/v2/energyDonate/getBookDetail"
        const val DONATE_BOOK = "c{coreVer}/v2/energyDonate/donateBook"

        /**
         * The medal wall and wearing a medal share the energyMedal segment but decode into
         * different types, MedalPage and WearMedalResult.
         */
        const val GET_MEDAL = "c{coreVer}/v2/energyMedal/getMedal"
        const val WEAR_MEDAL = "c{coreVer}/v2/energyMedal/wearMedal"

        /**
         * Every method below has the same shape: POST, a body and a coreVer parameter with a
         * default. They differ only in path and payload type, so a new endpoint needs a constant
         * here and a matching method.
         */
        const val GET_CREDENTIALS = "c{coreVer}/v2/energyCredential/getCredentials"
    }


    /**
     * 首页
     */
    @POST(INDEX)
    @CDResponseAnnotation
    suspend fun getIndex(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<IndexPage?>

    /**
     * 获取好友首页
     */
    @POST(FRIEND_INDEX)
    @CDResponseAnnotation
    suspend fun getFriendIndex(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<OthersIndexPage?>


    /**
     * 个人中心
     */
    @POST(USER_CENTER)
    @CDResponseAnnotation
    suspend fun getUserCenter(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<PersonalCenterPage?>

    /**
     * 每日动态
     */
    @POST(DAY_NEWS)
    @CDResponseAnnotation
    suspend fun getDayNews(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<DayEventsPage?>

    /**
     * 首页动态
     */
    @POST(INDEX_NEWS)
    @CDResponseAnnotation
    suspend fun indexNews(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<IndexEventsPage?>

    /**
     * 成就
     */
    @POST(ACHIEVEMENT)
    @CDResponseAnnotation
    suspend fun getAchievement(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<AchievementsPage?>

    /**
     * 设置提醒配置
     */
    @POST(SET_REMIND_CONFIG)
    @CDResponseAnnotation
    suspend fun setRemindConfig(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ModifyRemindConfigResult?>

    /**
     * 获取提醒配置
     */
    @POST(GET_REMIND_CONFIG)
    @CDResponseAnnotation
    suspend fun getRemindConfig(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<RemindConfig?>

    /**
     *  点赞好友
     */
    @POST(FRIEND_THUMB)
    @CDResponseAnnotation
    suspend fun friendThumb(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ThumbUpResult?>


    /**
     *  获取更多溜达
     */
    @POST(GET_TIMES_INDEX)
    @CDResponseAnnotation
    suspend fun getTimesIndex(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<GetMoreWalksPage?>

    /**
     *  签到
     */
    @POST(SIGN_IN)
    @CDResponseAnnotation
    suspend fun signIn(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<SignInSuccessResult?>

    /**
     *  积分任务中心
     */
    @POST(TASK_INDEX)
    @CDResponseAnnotation
    suspend fun getTaskIndex(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<TaskPage?>


    /**
     *  随机溜达
     */
    @POST(RAND)
    @CDResponseAnnotation
    suspend fun getRand(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<TakeAWalkVisitorPage?>


    /**
     *  随机溜达列表
     */
    @POST(RAND_LIST)
    @CDResponseAnnotation
    suspend fun getRandList(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<TakeAWalkVisitorPage?>


    /**
     * 查看溜达拜访列表
     */
    @POST(VISIT_LIST)
    @CDResponseAnnotation
    suspend fun getVisitList(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<TakeAWalkVisitorPage?>

    /**
     * 收集能量
     */
    @POST(ENERGY)
    @CDResponseAnnotation
    suspend fun getEnergy(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<CollectEnergyResult?>

    /**
     * vip特权列表
     */
    @POST(VIP_PROPS)
    @CDResponseAnnotation
    suspend fun getVipProps(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<VipBenefitsPage?>

    /**
     * 我的道具
     */
    @POST(MY_PROPS)
    @CDResponseAnnotation
    suspend fun getMyProps(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<MyPropsPage?>

    /**
     * 我的道具:  使用道具
     */
    @POST(USE_MY_PROP)
    @CDResponseAnnotation
    suspend fun useMyProp(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<UseMyPropResult?>

    /**
     *  兑换道具
     */
    @POST(EXCHANGE_PROP)
    @CDResponseAnnotation
    suspend fun exchangeProp(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ExchangePropResult?>

    /**
     * 书籍列表
     */
    @POST(DONATE_BOOKS)
    @CDResponseAnnotation
    suspend fun getDonateBooks(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<ChooseToDonateBooksPage?>

    /**
     * 书籍捐赠排行
     */
    @POST(DONATE_NEWS)
    @CDResponseAnnotation
    suspend fun getDonateRank(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<BookDonationRankingPage?>

    /**
     * 捐赠详情
     */
    @POST(BOOK_DETAIL)
    @CDResponseAnnotation
    suspend fun getBookDetail(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<DonateBookDetailPage?>


    /**
     * 捐赠一本书
     */
    @POST(DONATE_BOOK)
    @CDResponseAnnotation
    suspend fun donateBook(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<DonateBookResult?>

    /**
     * 勋章墙
     */
    @POST(GET_MEDAL)
    @CDResponseAnnotation
    suspend fun getMedal(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<MedalPage?>

    /**
     * 佩戴勋章
     */
    @POST(WEAR_MEDAL)
    @CDResponseAnnotation
    suspend fun wearMedal(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<WearMedalResult?>

    /**
     * 获取荣誉证书
     */
    @POST(GET_CREDENTIALS)
    @CDResponseAnnotation
    suspend fun getCredentials(
        @Body body: RequestBody, @Path("coreVer") coreVer: String = CDComponent.getInstance().coreVersion
    ): CDHttpRespData<CertificateListPage?>
}
