/*
 * Shows the check-in screen: a contact list the user picks recipients from, a "notify all" toggle,
 * two status buttons and a send button, all wired to a CheckInViewModel through RxJava streams.
 * viewModel must be assigned before the view is created, because onViewCreated finds the views
 * first and then subscribes to the view model's outputs and pushes taps into its inputs. Each
 * contacts or selection emission rebuilds the contact list, and each status emission restyles the
 * status buttons and enables sending. Sending reads the user's location and either submits it or
 * asks for location access. Subscriptions end when the view is destroyed, and the view model is
 * disposed with the fragment.
 */
package com.selvonor.views

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.components.GSButton
import com.selvonor.components.GSContactSelectButton
import com.selvonor.models.GSAnalytics
import com.selvonor.showAlert
import com.selvonor.showSnackBar
import com.selvonor.viewModels.CheckInViewModel
import com.selvonor.viewModels.CheckInViewModel.CheckInStatus
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo

class CheckInFragment : Fragment() {
    /**
     * Holds every subscription made in bindViewModel. clear() in onDestroyView disposes them but
     * leaves the container usable, so a recreated view can add new ones.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set from outside before onViewCreated. If it is still null then, bindViewModel subscribes to
     * nothing and the screen stays static.
     */
    internal var viewModel: CheckInViewModel? = null

    private lateinit var toolbar: Toolbar
    private lateinit var addAContactButton: GSButton
    private lateinit var sendCheckInButton: GSButton
    private lateinit var noContactsView: ConstraintLayout
    private lateinit var checkInView: ConstraintLayout
    private lateinit var contactsLinearLayout: LinearLayout
    private lateinit var notifyAllImageView: ImageView
    private lateinit var notifyAllButton: LinearLayout
    private lateinit var allGoodButton: ConstraintLayout
    private lateinit var notGoodButton: ConstraintLayout
    private lateinit var allGoodImageView: ImageView
    private lateinit var notGoodImageView: ImageView
    private lateinit var allGoodTextView: TextView
    private lateinit var notGoodTextView: TextView
    lateinit var loadingView: ConstraintLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.check_in_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be assigned before bindViewModel, since its subscriptions write to these
        // lateinit fields and an unassigned one would throw on first access.
        setupUI(view)
        bindViewModel()
        GSAnalytics.setScreenName("Actions - Check In", "CheckInFragment")
    }

    private fun setupUI(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        addAContactButton = view.findViewById(R.id.addAContactButton)
        sendCheckInButton = view.findViewById(R.id.sendCheckInButton)
        noContactsView = view.findViewById(R.id.noContactsView)
        checkInView = view.findViewById(R.id.checkInView)
        contactsLinearLayout = view.findViewById(R.id.contactsLinearLayout)
        notifyAllImageView = view.findViewById(R.id.notifyAllImageView)
        notifyAllButton = view.findViewById(R.id.notifyAllButton)
        allGoodButton = view.findViewById(R.id.allGoodButton)
        notGoodButton = view.findViewById(R.id.notGoodButton)
        allGoodImageView = view.findViewById(R.id.allGoodImageView)
        notGoodImageView = view.findViewById(R.id.notGoodImageView)
        allGoodTextView = view.findViewById(R.id.allGoodTextView)
        notGoodTextView = view.findViewById(R.id.notGoodTextView)
        loadingView = view.findViewById(R.id.loadingView)

        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        toolbar.title = "Check in with contacts"
        toolbar.inflateMenu(R.menu.check_in_top_menu)

        toolbar.navigationIcon?.setColorFilter(
            resources.getColor(R.color.textPrimary, null),
            PorterDuff.Mode.SRC_ATOP
        )

        addAContactButton.text = "Add a Contact"
        sendCheckInButton.text = "Send a Check-In"
        // Stays disabled until selectedCheckInStatus emits a non-null status.
        sendCheckInButton.isEnabled = false

        // No status is passed, so both status buttons are drawn unselected: outlined in their own
        // colour over the background fill.
        setupButtons()
    }

    private fun bindViewModel() {
        viewModel?.let { viewModel ->
            activity?.let { activity ->
                Observables.combineLatest(
                    viewModel.output.contacts,
                    viewModel.output.selectedContactsIds
                ).subscribe { (contacts, selectedContactIds) ->

                    noContactsView.visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
                    // Exactly one of the two panels is visible: the empty-state view when there
                    // are no contacts, otherwise the check-in controls.
                    checkInView.visibility = if (contacts.isNotEmpty()) View.VISIBLE else View.GONE

                    // The list is rebuilt from scratch on every emission of either stream, so old
                    // buttons are dropped before new ones are added.
                    contactsLinearLayout.removeAllViews()

                    contacts.forEach { contact ->
                        val contactButton = GSContactSelectButton(activity)
                        contactButton.contactName = contact.name
                        // A contact shows as selected when its id appears anywhere in the selected
                        // ids.
                        contactButton.selected = selectedContactIds.indexOf(contact.id) > -1

                        // Each tap only reports the contact id. The new selection comes back
                        // through selectedContactsIds, which triggers another rebuild.
                        contactButton.clicks().subscribe {
                            viewModel.input.tapContactId.onNext(contact.id)
                        }.addTo(disposables)

                        contactsLinearLayout.addView(contactButton)
                    }

                    // An empty selection is shown as "notify all". With ids [] the radio is
                    // checked and tinted brandPrimary; with ids [5] it is unchecked and tinted
                    // textPrimary.
                    val notifyAllSelected = selectedContactIds.isEmpty()
                    val notifyAllDrawableID = if (notifyAllSelected)
                        R.drawable.radio_button_checked
                    else R.drawable.radio_button_unchecked
                    val notifyAllDrawable = resources.getDrawable(notifyAllDrawableID, null)
                    notifyAllImageView.setImageDrawable(notifyAllDrawable)
                    val notifyAllColorID =  if (notifyAllSelected)
                        R.color.brandPrimary else R.color.textPrimary
                    val notifyAllColor = resources.getColor(notifyAllColorID, null)
                    val notifyAllColorTint = ColorStateList.valueOf(notifyAllColor)
                    ImageViewCompat.setImageTintList(
                            notifyAllImageView, notifyAllColorTint)
                }.addTo(disposables)

                notifyAllButton.clicks().subscribe {
                    viewModel.input.tapNotifyAll.onNext(Unit)
                }.addTo(disposables)

                // Assumes the first item of check_in_top_menu is the manage-contacts action and
                // the second the add-contact action, since items are taken by position.
                toolbar.menu.getItem(0)?.let {
                    it.clicks().subscribe {
                        viewModel.input.tapManageContacts.onNext(Unit)
                    }.addTo(disposables)
                }

                toolbar.menu.getItem(1)?.let {
                    it.clicks().subscribe {
                        viewModel.input.tapAddContact.onNext(Unit)
                    }.addTo(disposables)
                }

                toolbar.setNavigationOnClickListener {
                    activity.onBackPressed()
                }

                sendCheckInButton.clicks().subscribe {
                    sendMessage()
                }.addTo(disposables)

                allGoodButton.clicks().subscribe {
                    viewModel.input.tapCheckInStatus.onNext(CheckInViewModel.CheckInStatus.ALL_GOOD)
                }.addTo(disposables)

                notGoodButton.clicks().subscribe {
                    viewModel.input.tapCheckInStatus.onNext(CheckInViewModel.CheckInStatus.NOT_GOOD)
                }.addTo(disposables)

                addAContactButton.clicks().subscribe {
                    // Sends the same input as the second toolbar item, so both routes to adding a
                    // contact behave the same.
                    viewModel.input.tapAddContact.onNext(Unit)
                }.addTo(disposables)

                // The same status stream is subscribed twice: once to restyle the buttons and once
                // to gate sending, so any non-null status enables the send button.
                viewModel.output.selectedCheckInStatus.subscribe { status ->
                    setupButtons(status)
                }.addTo(disposables)

                viewModel.output.selectedCheckInStatus.subscribe { status ->
                    sendCheckInButton.isEnabled = status != null
                }.addTo(disposables)

                viewModel.output.isLoading.subscribe { isLoading ->
                    activity.runOnUiThread {
                        loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
                    }
                }.addTo(disposables)

                viewModel.output.responseMessage.subscribe { responseMessage ->
                    activity.runOnUiThread {
                        // Once a response message arrives, it is shown and then the screen is left
                        // through back navigation.
                        showSnackBar(this, responseMessage)
                        activity.onBackPressed()
                    }
                }.addTo(disposables)
            }
        }
    }

    private fun setupButtons(status: CheckInStatus? = null) {
        // A null status matches neither value, so both flags are false and the default styling
        // applies.
        val allGoodSelected = status == CheckInStatus.ALL_GOOD
        val notGoodSelected = status == CheckInStatus.NOT_GOOD

        val primaryColor = resources.getColor(R.color.brandPrimary, null)
        val destructiveColor = resources.getColor(R.color.destructive, null)
        val whiteColor = resources.getColor(R.color.textPrimary, null)
        val secondaryColor = resources.getColor(R.color.textSecondary, null)
        val transparentColor = resources.getColor(R.color.backgroundPrimary, null)

        val allGoodDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(if (allGoodSelected) primaryColor else transparentColor)
            // The border dims to textSecondary only when the other button is selected. For
            // ALL_GOOD, this button is filled and bordered brandPrimary, and the other gets the
            // background fill with a textSecondary border.
            setStroke(2, if (notGoodSelected) secondaryColor else primaryColor)
            cornerRadius = 8.0f
        }
        allGoodButton.background = allGoodDrawable

        val notGoodDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Same rules as the first button, using the destructive colour in place of
            // brandPrimary.
            setColor(if (notGoodSelected) destructiveColor else transparentColor)
            setStroke(2, if (allGoodSelected) secondaryColor else destructiveColor)
            cornerRadius = 8.0f
        }
        notGoodButton.background = notGoodDrawable

        allGoodButton.background = allGoodDrawable

        // The selected button shows its content in the background color, the other one is dimmed
        val allGoodImageViewTintColor = when {
            allGoodSelected -> transparentColor
            notGoodSelected -> secondaryColor
            else -> primaryColor
        }
        val notGoodImageViewTintColor = when {
            allGoodSelected -> secondaryColor
            notGoodSelected -> transparentColor
            else -> destructiveColor
        }
        // With no selection, both labels use textPrimary while the icons keep their own accent
        // colours.
        val allGoodTextViewTextColor = when {
            allGoodSelected -> transparentColor
            notGoodSelected -> secondaryColor
            else -> whiteColor
        }
        val notGoodTextViewTextColor = when {
            allGoodSelected -> secondaryColor
            notGoodSelected -> transparentColor
            else -> whiteColor
        }

        ImageViewCompat.setImageTintList(allGoodImageView,
            ColorStateList.valueOf(allGoodImageViewTintColor))
        ImageViewCompat.setImageTintList(notGoodImageView,
            ColorStateList.valueOf(notGoodImageViewTintColor))

        allGoodTextView.setTextColor(allGoodTextViewTextColor)
        notGoodTextView.setTextColor(notGoodTextViewTextColor)
    }

    private fun sendMessage() {
        // A null at any step of this chain, including a missing view model or coordinator, counts
        // as no location and leads to the permission prompt rather than a submit.
        val userLocation = viewModel?.coordinator?.get()?.getUserLocation()
        if (userLocation == null) {
            showLocationPermissionsPrompt()
        } else {
            // The location is sent as the submit event. The result comes back through isLoading
            // and responseMessage.
            viewModel?.input?.tapSubmit?.onNext(userLocation)
        }
    }

    private fun showLocationPermissionsPrompt() {
        activity?.let { activity ->
            showAlert(
                activity,
                "Location needed",
                "Please enable SelvoNor to use your location to send a check in."
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears here and not in onDestroy because the subscriptions reference views that are now
        // gone. A new view gets fresh subscriptions in onViewCreated.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model lives as long as this fragment, so its listener and Realm go with it.
        viewModel?.dispose()
    }
}
