/*
 * Builds the app's side menu: it inflates the layout, shows a header that matches the view model
 * user's account type, and forwards taps to the view model's input subjects. onViewCreated looks
 * up the shared views, then takes one of the guest, basic or plus branches, each of which assigns
 * its own subset of the nullable view fields. bindViewModel runs after that and binds clicks only
 * for fields that are non-null. viewModel must be assigned before the view is created; if it is
 * null, no header is revealed and no clicks are bound. All click subscriptions are held in one
 * CompositeDisposable.
 */
package com.selvonor.views

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSButton
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSUser
import com.selvonor.viewModels.SideMenuViewModel
import com.jakewharton.rxbinding4.view.clicks
import com.squareup.picasso.Picasso
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class SideMenuFragment : Fragment() {

    /**
     * Assigned from outside the fragment. onViewCreated reads its user to pick a header, and
     * bindViewModel reads it to route taps.
     */
    internal var viewModel: SideMenuViewModel? = null

    /**
     * These nullable fields are filled only by the branch that needs them. A guest fills
     * loginButton and createAccountButton, basic fills userHeaderView and upgradeCtaButton, and
     * plus fills userHeaderView. bindViewModel uses non-null to mean "bind this".
     */
    private var loginButton: TextView? = null
    private var createAccountButton: GSButton? = null
    private var userHeaderView: LinearLayout? = null
    private lateinit var transparentView: View
    private lateinit var exploreButton: LinearLayout
    private lateinit var helpButton: LinearLayout
    private lateinit var settingsButton: LinearLayout

    private var plusCTALinearLayout: LinearLayout? = null
    private var upgradeCtaButton: GSButton? = null
    private var progressBarContainer: LinearLayout? = null
    private var progressSpace: Space? = null
    private var profileProgressBar: View? = null
    private var percentCompleteTextView: TextView? = null
    /**
     * Both lateinit fields are assigned only in the plus branch, so reading them after any other
     * branch throws.
     */
    private lateinit var plusBanner: ImageView
    private lateinit var avatarCardView: CardView

    /**
     * Collects every click subscription made in bindViewModel.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        return inflater.inflate(R.layout.side_menu_fragment, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        transparentView = view.findViewById(R.id.transparentView)
        exploreButton = view.findViewById(R.id.exploreButton)
        helpButton = view.findViewById(R.id.helpButton)
        settingsButton = view.findViewById(R.id.settingsButton)

        plusCTALinearLayout = view.findViewById(R.id.plusCTALinearLayout)

        progressBarContainer = view.findViewById(R.id.progressBarContainer)
        progressSpace = view.findViewById(R.id.progressSpace)
        profileProgressBar = view.findViewById(R.id.profileProgressBar)
        percentCompleteTextView = view.findViewById(R.id.percentCompleteTextView)


        // With no user, nothing is made visible and the layout's default visibilities remain.
        if (viewModel?.user == null) {

        } else if (viewModel?.user?.safeAccountType == GSUser.AccountType.GUEST) {
            val guestHeaderView: ConstraintLayout = view.findViewById(R.id.guestHeaderView)
            guestHeaderView.visibility = View.VISIBLE

            createAccountButton = view.findViewById(R.id.createAccountButton)
            createAccountButton?.setup("Create an account")

            loginButton = view.findViewById(R.id.loginButton)

        } else if (viewModel?.user?.safeAccountType == GSUser.AccountType.BASIC) {
            userHeaderView = view.findViewById(R.id.userHeaderView)
            userHeaderView!!.visibility = View.VISIBLE

            plusCTALinearLayout?.visibility = View.VISIBLE
            upgradeCtaButton = view.findViewById(R.id.upgradeCtaButton)
            upgradeCtaButton?.setup("Upgrade to Plus")

            val userName = viewModel!!.user!!.name
            // Only a name of at least one character is shown. Otherwise the name view keeps its
            // layout visibility and text.
            if (userName != null && userName.length >= 1) {
                val userNameTextView: TextView = view.findViewById(R.id.userNameTextView)
                userNameTextView.visibility = View.VISIBLE
                userNameTextView.text = userName
            }

            val avatarImageView = view.findViewById<ImageView>(R.id.avatarImageView)
            val profilePhotoUrl = viewModel!!.user!!.profilePhotoUrl
            if (profilePhotoUrl != null) {
                // The load is posted through the hosting activity, so it is skipped when activity
                // is null.
                activity?.runOnUiThread {
                    // <-- Picasso image load
                    Picasso.get().load(profilePhotoUrl).into(avatarImageView)
                }
            }

        } else if (viewModel?.user?.safeAccountType == GSUser.AccountType.PLUS) {
            progressBarContainer?.visibility = View.VISIBLE

            userHeaderView = view.findViewById(R.id.userHeaderView)
            plusBanner = view.findViewById(R.id.plusBanner)
            avatarCardView = view.findViewById(R.id.view2)
            userHeaderView!!.visibility = View.VISIBLE
            plusBanner.visibility = View.VISIBLE

            // The layout params are reassigned so the new bottom margin of 12 pixels is applied to
            // the avatar card.
            var layoutParams = avatarCardView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 12)
            avatarCardView.layoutParams = layoutParams

            val userName = viewModel!!.user!!.name
            if (userName != null && userName.length >= 1) {
                val userNameTextView: TextView = view.findViewById(R.id.userNameTextView)
                userNameTextView.visibility = View.VISIBLE
                userNameTextView.text = userName
            }

            // Profile completeness: count of the five optional profile fields that are filled in
            var progressNum: Int = 0
            // Each of the five optional profile fields adds one when it is non-null, so
            // progressNum ranges from 0 to 5.
            if (viewModel!!.user!!.citizenship != null) {
                progressNum++
            }

            if (viewModel!!.user!!.birthYear != null) {
                progressNum++
            }

            if (viewModel!!.user!!.gender != null) {
                progressNum++
            }

            if (viewModel!!.user!!.primaryLanguage != null) {
                progressNum++
            }

            if (viewModel!!.user!!.secondaryLanguage != null) {
                progressNum++
            }

            // Gives a fraction in steps of 0.2. For example, two filled fields give 0.4.
            val percentComplete = progressNum / 5.0

            // Converts the fraction to a weight out of 10: 0.4 becomes 4, and toInt truncates any
            // fraction.
            val progressBarPercent = (percentComplete * 10).toInt()
            // -1 is MATCH_PARENT for both sizes. The bar and the space split their container by
            // weight, so 0.4 gives the bar weight 4 and the space weight 6. At 0 the bar has
            // weight 0, and at 5 the space has weight 0.
            val progressBarLayoutParams: LayoutParams = LayoutParams(-1, -1, progressBarPercent.toFloat())
            val spaceLayoutParams: LayoutParams = LayoutParams(-1, -1, 10 - progressBarPercent.toFloat())

            progressSpace?.layoutParams = spaceLayoutParams
            profileProgressBar?.layoutParams = progressBarLayoutParams
            // The label uses the same fraction times 100, so two fields show "40%".
            val percent = (percentComplete * 100).toInt()
            percentCompleteTextView?.text = percent.toString() + "%"

            val avatarImageView = view.findViewById<ImageView>(R.id.avatarImageView)
            val profilePhotoUrl = viewModel!!.user!!.profilePhotoUrl
            if (profilePhotoUrl != null) {
                activity?.runOnUiThread {
                    // <-- Picasso image load
                    Picasso.get().load(profilePhotoUrl).into(avatarImageView)
                }
            }

        }

        // Runs after the branches so that the branch-specific nullable buttons are already
        // assigned when their clicks are bound.
        bindViewModel()
        GSAnalytics.setScreenName("Side Menu", "SideMenuFragment")

    }

    private fun bindViewModel() {
        // Without a view model, no taps are bound at all.
        val viewModel = this.viewModel ?: return

        // Tapping the transparent area outside the menu sends dismissSideMenu.
        val transparentViewTaps = transparentView.clicks().subscribe {
            viewModel.input.dismissSideMenu.onNext(Unit)
        }
        transparentViewTaps.addTo(disposables)

        val exploreButtonTaps = exploreButton.clicks().subscribe {
            viewModel.input.tapExplore.onNext(Unit)
        }
        exploreButtonTaps.addTo(disposables)

        val helpButtonTaps = helpButton.clicks().subscribe {
            viewModel.input.tapHelp.onNext(Unit)
        }
        helpButtonTaps.addTo(disposables)

        val settingsButtonTaps = settingsButton.clicks().subscribe {
            viewModel.input.tapSettings.onNext(Unit)
        }
        settingsButtonTaps.addTo(disposables)

        // createAccountButton is set only for guests. Like loginButton below, it sends tapLogin,
        // so both guest actions reach the same input.
        createAccountButton?.let {
            it.clicks()?.let {
                it?.subscribe {
                    viewModel.input.tapLogin.onNext(Unit)
                }?.addTo(disposables)
            }
        }

        loginButton?.let {
            it.clicks()?.let {
                it?.subscribe {
                    viewModel.input.tapLogin.onNext(Unit)
                }?.addTo(disposables)
            }
        }

        // userHeaderView is set for basic and plus users, and tapping it sends tapProfile.
        userHeaderView?.let {
            it.clicks()?.let {
                it?.subscribe {
                    viewModel.input.tapProfile.onNext(Unit)
                }?.addTo(disposables)
            }
        }

        // upgradeCtaButton is assigned only in the basic branch, so only basic users get the
        // upgrade tap.
        upgradeCtaButton?.let {
            it.clicks()?.let {
                it?.subscribe {
                    viewModel.input.tapUpgradeCTA.onNext(Unit)
                }?.addTo(disposables)
            }
        }
    }

}
