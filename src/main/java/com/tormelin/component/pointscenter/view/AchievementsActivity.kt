/*
 * Shows a user's donation count and medals, and optionally the certificates of one book. onCreate
 * reads the user id from the intent, wires the adapters and registers observers before dispatching
 * loaders, so results reach the views. A wear result with status 1 dispatches the achievements
 * load again, so medal states refresh. Tapping a medal opens MedalDetailDialog with the medal and
 * user ids.
 */
package com.tormelin.component.pointscenter.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.tormelin.component.pointscenter.R
import com.tormelin.component.pointscenter.model.Certificate
import com.tormelin.component.pointscenter.model.Medal
import com.tormelin.component.pointscenter.view.base.TextListAdapter

/**
 * A user's achievements: donations and medals (a medal opens its detail); with showCertificate,
 * also the certificates of the book certificateBookId.
 */
class AchievementsActivity : AppCompatActivity() {
    /**
     * The provider is created on first use, after the activity exists, and keeps the same view
     * model across configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(AchievementsViewModel::class.java) }
    /**
     * Stays 0 when the intent carries no userId, and is then passed to the loaders unchanged.
     */
    private var userId = 0L
    /**
     * Each row combines the medal name with its state text from medalState, and a click opens the
     * medal detail.
     */
    private val medalsAdapter = TextListAdapter<Medal>({ getString(R.string.cdc_pc_medal_row, it.name, medalState(it)) }) { showMedal(it) }
    private val certificatesAdapter = TextListAdapter<Certificate>({ getString(R.string.cdc_pc_certificate, it.number, it.bookName, it.nickname) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cdc_pc_page)
        userId = intent.getLongExtra("userId", 0)
        findViewById<TextView>(R.id.titleView).text = getString(R.string.cdc_pc_achievements_of, intent.getStringExtra("nickname"))
        val headerView = findViewById<TextView>(R.id.headerView)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = medalsAdapter
        // A null page is skipped, so the header and list keep what they last showed.
        viewModel.achievements.observe(this) { page ->
            page ?: return@observe
            headerView.text = getString(R.string.cdc_pc_donations, page.donateCount)
            medalsAdapter.update(page.medalList)
        }
        // Only status 1 triggers a reload; any other status leaves the list as it is.
        viewModel.wearMedalResult.observe(this) { if (it.status == 1) viewModel.dispatch(AchievementsLoader(userId, viewModel)) }
        if (intent.getBooleanExtra("showCertificate", false)) {
            // The second list is made visible only in this branch; otherwise it keeps its layout
            // state.
            findViewById<RecyclerView>(R.id.secondRecyclerView).apply { visibility = View.VISIBLE }.adapter = certificatesAdapter
            // A null certificate list clears the adapter rather than leaving old rows.
            viewModel.certificateListLiveData().observe(this) { certificatesAdapter.update(it ?: emptyList()) }
            // Without certificateBookId the book id sent is 0.
            viewModel.dispatch(CertificateListLoader(userId, intent.getLongExtra("certificateBookId", 0), viewModel))
        }
        viewModel.dispatch(AchievementsLoader(userId, viewModel))
    }

    /**
     * Order matters: a medal with status 0 and wearStatus 1 still shows not obtained, because
     * status is checked first.
     */
    private fun medalState(medal: Medal) = getString(
        when {
            medal.status == 0 -> R.string.cdc_pc_not_get
            medal.wearStatus == 1 -> R.string.cdc_pc_wearing
            else -> R.string.cdc_pc_obtained
        }
    )

    /**
     * Only ids go into the arguments bundle, which the fragment manager restores with the dialog.
     */
    private fun showMedal(medal: Medal) = MedalDetailDialog().apply {
        arguments = Bundle().apply {
            putLong("medalId", medal.id)
            putLong("userId", userId)
        }
    }.show(supportFragmentManager, "medalDetail")

    companion object {
        // start() never sets showCertificate, so screens opened this way show no certificates.
        fun start(context: Context, userId: Long, nickname: String?) = context.startActivity(
            Intent(context, AchievementsActivity::class.java).putExtra("userId", userId).putExtra("nickname", nickname)
        )
    }
}
