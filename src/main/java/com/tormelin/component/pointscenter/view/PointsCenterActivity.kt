/*
 * Hosts the points center's screens in one activity: the main screen is added on first start, and
 * the props page replaces it on a back stack. The main screen and the props page take the same
 * DonateBookViewModel from the activity, so a defense value or result posted by one is seen by the
 * other. Requests go through the view model's load or dispatch, and load's callbacks run on the
 * main thread. The main screen reruns its full set of loads on each resume, after sign-in and
 * after collecting a ball.
 */
package com.tormelin.component.pointscenter.view

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tormelin.component.httpbiz.CDHttpRequest
import com.tormelin.component.pointscenter.CDPointsCenter
import com.tormelin.component.pointscenter.R
import com.tormelin.component.pointscenter.databinding.PointsCenterBinding
import com.tormelin.component.pointscenter.model.EnergyBall
import com.tormelin.component.pointscenter.repository.CollectEnergyLambda
import com.tormelin.component.pointscenter.repository.TimesIndexCall
import com.tormelin.component.pointscenter.repository.IndexCall
import com.tormelin.component.pointscenter.repository.GetRandCall
import com.tormelin.component.pointscenter.util.ClickDebounceUtil
import com.tormelin.component.pointscenter.util.ErrorLogger
import com.tormelin.component.pointscenter.view.base.TextListAdapter
import com.tormelin.component.pointscenter.view.base.provideViewModel
import java.util.concurrent.TimeUnit

/** The points center, opened by CDPointsCenter.showPointsCenter: its main screen, then the props page. */
class PointsCenterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, PointsCenterFragment()).commit()
        }
    }

    /**
     * The back stack entry lets Back return to the main screen.
     */
    fun showProps() {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, PropsFragment())
            .addToBackStack(null).commit()
    }
}

/** Main screen: energy and balls, sign-in, walks, latest events, tasks, and the ways to the other pages. */
class PointsCenterFragment : Fragment() {
    /**
     * Taken from the activity's store, so this is the same instance PropsFragment uses.
     */
    private val viewModel by lazy { provideViewModel(DonateBookViewModel::class.java, requireActivity()) }
    private val repository get() = CDPointsCenter.pointsCenterRepository
    private lateinit var binding: PointsCenterBinding
    private val eventsAdapter = LatestEventsAdapter()
    private val taskAdapter = TaskListAdapter()
    private val walksAdapter = GetMoreWalksAdapter()
    /**
     * A ball of energy 12 reads as the gram string with "12". Tapping it collects that ball by id
     * and then reloads the whole screen.
     */
    private val ballsAdapter = TextListAdapter<EnergyBall>({ getString(R.string.cdc_pc_gram_placeholder, it.energy.toString()) }) {
        viewModel.load(CollectEnergyLambda(repository, it.id)) { load() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PointsCenterBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.ballsView.adapter = ballsAdapter
        binding.eventsView.adapter = eventsAdapter
        binding.tasksView.adapter = taskAdapter
        binding.walksView.adapter = walksAdapter
        // Mask 2: the default window of 2000 ms.
        ClickDebounceUtil.setDebouncedClickListener(binding.signInBtn, { _: Any? -> signIn() }, 0, TimeUnit.MILLISECONDS, 2)
        binding.walkBtn.setOnClickListener {
            // Opens the page of the first user in the random page, and an empty list does nothing.
            viewModel.load(GetRandCall(repository)) { page -> page.userList.firstOrNull()?.let { OthersActivity.start(requireContext(), it.userId) } }
        }
        binding.donateBtn.setOnClickListener {
            // The dialog's view model lives in this fragment's store: a new one for each showing.
            viewModelStore.clear()
            DonateBooksDialog().show(childFragmentManager, "donateBooks")
        }
        // The cast needs PointsCenterActivity as host, and any other host throws
        // ClassCastException.
        binding.propsBtn.setOnClickListener { (activity as PointsCenterActivity).showProps() }
        binding.achievementsBtn.setOnClickListener {
            AchievementsActivity.start(requireContext(), CDPointsCenter.user.userId, CDPointsCenter.user.nickname)
        }
        binding.personalCenterBtn.setOnClickListener { startActivity(Intent(requireContext(), PersonalCenterActivity::class.java)) }
        binding.dayEventsBtn.setOnClickListener { startActivity(Intent(requireContext(), DayEventsActivity::class.java)) }
        viewModel.eventsLiveData.observe(viewLifecycleOwner) {
            // A null list shows as empty.
            eventsAdapter.events = it ?: arrayListOf()
            eventsAdapter.notifyDataSetChanged()
        }
        viewModel.defenseLiveData.observe(viewLifecycleOwner) { binding.defenseView.text = getString(R.string.cdc_pc_defense, it) }
        // Any value posted under this key opens the props page, and the value itself is not read.
        LiveEventBus.get<Any>("showTaskVipBenefitsDialog_cdc_pc").observe(viewLifecycleOwner) { (activity as PointsCenterActivity).showProps() }
        // The posted Long is the user id whose page opens.
        LiveEventBus.get<Long>("dayEventsVisitBtn_cdc_pc").observe(viewLifecycleOwner) { OthersActivity.start(requireContext(), it) }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the screen each time the user comes back from one of the pages
        // it opens.
        load()
    }

    /**
     * Launches four requests, each as its own coroutine, so their callbacks may run in any order,
     * and each callback updates only its own part of the screen.
     */
    private fun load() {
        viewModel.load(IndexCall(repository)) { page ->
            CDPointsCenter.user = page.user
            CDPointsCenter.defense = page.defense
            // updateDefense passes the defense on to the LiveData that the props page header also
            // observes.
            viewModel.updateDefense(page.defense)
            binding.energyView.text = getString(R.string.cdc_pc_energy, page.user.energy)
            binding.signInBtn.isEnabled = !page.hasSignedIn
            binding.signInBtn.setText(if (page.hasSignedIn) R.string.cdc_pc_signed_in else R.string.cdc_pc_sign_in)
            binding.walkBtn.text = getString(R.string.cdc_pc_take_a_walk, page.walkTimes)
            ballsAdapter.update(page.ballList)
            // Glide.with(this) ties both image loads to this fragment's lifecycle.
            @Suppress("UNCHECKED_CAST")
            Glide.with(this).load(page.backgroundUrl).into(MainBackgroundTarget(binding) as Target<Drawable>)
            @Suppress("UNCHECKED_CAST")
            Glide.with(this).load(page.secondaryBackgroundUrl).into(SecondaryBackgroundTarget(binding) as Target<Drawable>)
        }
        viewModel.dispatch(LoadIndexEventsAction(viewModel))
        viewModel.load({ repository.energyApi().getTaskIndex(CDHttpRequest.createRequestBody()) }) {
            taskAdapter.tasks = it.taskList
            taskAdapter.notifyDataSetChanged()
        }
        viewModel.load(TimesIndexCall(repository)) {
            walksAdapter.walks = it.walkList
            walksAdapter.notifyDataSetChanged()
        }
    }

    /**
     * On success it shows the energy gained and reloads, which also refreshes the sign-in button.
     */
    private fun signIn() = viewModel.load({ repository.energyApi().signIn(CDHttpRequest.createRequestBody()) }) {
        ErrorLogger.showToast(getString(R.string.cdc_pc_signed_in_energy, it.energy))
        load()
    }
}
