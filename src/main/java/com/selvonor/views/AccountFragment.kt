/*
 * Shows the signed-in user's plan and email, and sends account actions out through callbacks set
 * by the owner. onViewCreated finds the views, fills them from GSUser.currentUser, then wires the
 * click streams. Upgrade and logout call tapUpgrade and tapLogout, and manage-subscription opens a
 * view intent. Delete runs two dialogs and ends by passing the typed password to
 * deleteWithPassword. updateView can be called from outside at any time, and each tap is logged as
 * a button_tap analytics event.
 */
package com.selvonor.views

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.databinding.GsDialogInputBinding
import com.selvonor.components.GSButton
import com.selvonor.components.GSEditTextView
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSUser
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class AccountFragment : Fragment() {
    internal var viewModel : AccountViewModel? = null

    /**
     * Receives the password typed into the second delete dialog, or an empty string when the field
     * has no text; if null, confirming only dismisses the dialog and logs the event.
     */
    internal var deleteWithPassword : ((String) -> Unit)? = null
    internal var tapLogout : (() -> Unit)? = null
    internal var tapUpgrade : (() -> Unit)? = null

    private val disposables = CompositeDisposable()

    /**
     * Guards updateView, because the lateinit views throw if they are touched before setupUI
     * assigns them.
     */
    private var viewHasBeenSetup = false

    private lateinit var planTypeTextView : TextView
    private lateinit var plusPlanImageView : ImageView

    private lateinit var upgradePlanButton : GSButton
    private lateinit var manageSubscriptionButton : ConstraintLayout

    private lateinit var emailEditTextView : GSEditTextView

    private lateinit var logoutButton : ConstraintLayout

    private lateinit var deleteAccountButton : ConstraintLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.account_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUI(view)
        bindViewModel()

        GSAnalytics.setScreenName("Account", "AccountFragment")
    }

    /**
     * Can be called before the view exists: it returns until setupUI has run, and also when no
     * user is signed in, leaving the views as laid out.
     */
    internal fun updateView() {
        if (!viewHasBeenSetup) {
            return
        }

        val currentUser = GSUser.currentUser ?: return
        // Any account type other than PLUS is shown as Basic.
        val isPlus = currentUser.safeAccountType == GSUser.AccountType.PLUS

        planTypeTextView.text = if (isPlus) "Plus" else "Basic"

        // Exactly one of the upgrade button and the plus badge is visible, and manage-subscription
        // follows the badge.
        upgradePlanButton.visibility = if (isPlus) View.GONE else View.VISIBLE
        plusPlanImageView.visibility = if (isPlus) View.VISIBLE else View.GONE
        manageSubscriptionButton.visibility = if (isPlus) View.VISIBLE else View.GONE
        if (!isPlus) {
            upgradePlanButton.text = "Upgrade to PLUS"
        }
    }

    private fun setupUI(view : View) {
        planTypeTextView = view.findViewById<TextView>(R.id.planTypeTextView)
        upgradePlanButton = view.findViewById<GSButton>(R.id.upgradePlanButton)

        plusPlanImageView = view.findViewById<ImageView>(R.id.plusPlanImageView)
        manageSubscriptionButton = view.findViewById<ConstraintLayout>(R.id.manageSubscriptionButton)

        emailEditTextView = view.findViewById<GSEditTextView>(R.id.emailEditTextView)

        logoutButton = view.findViewById<ConstraintLayout>(R.id.logoutButton)
        deleteAccountButton = view.findViewById<ConstraintLayout>(R.id.deleteAccountButton)

        // Set before updateView so that its guard lets this first refresh through.
        viewHasBeenSetup = true
        updateView()


        // With no current user the email field is left unset; updateView already skipped the plan
        // views for the same reason.
        val currentUser = GSUser.currentUser ?: return
        emailEditTextView.setup("Email", "Your email address")
        emailEditTextView.editText.setText(currentUser.email)
        // Disabled so the email can only be read, not edited.
        emailEditTextView.editText.isEnabled = false
    }

    private fun bindViewModel() {


        upgradePlanButton.clicks().subscribe {
            tapUpgrade?.invoke()
            // Upgrade logs after invoking its callback, while the other buttons log first.
            GSAnalytics.logEvent("button_tap", listOf(
                Pair("button_title", "Account - Upgrade")
            ))
        }.addTo(disposables)

        logoutButton.clicks().subscribe {
            GSAnalytics.logEvent("button_tap", listOf(
                Pair("button_title", "Logout")
            ))
            tapLogout?.invoke()
        }.addTo(disposables)

        deleteAccountButton.clicks().subscribe {
            GSAnalytics.logEvent("button_tap", listOf(
                Pair("button_title", "Delete Account")
            ))
            // If the fragment is detached, activity is null and no dialog appears.
            activity?.runOnUiThread { showDeleteDialog() }
        }.addTo(disposables)

        manageSubscriptionButton.clicks().subscribe {
            GSAnalytics.logEvent("button_tap", listOf(
                Pair("button_title", "Manage Subscription")
            ))
            // Hands subscription management to whichever app handles this view intent.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"))
            startActivity(intent)
        }.addTo(disposables)
    }

    /**
     * First of two confirmations: Yes opens the password prompt and Cancel ends the flow.
     */
    private fun showDeleteDialog() {
        val activity = activity ?: return
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        // Not cancelable by back or outside taps, so the user has to choose one of the two
        // buttons.
        builder.setMessage("Your account and all information associated with it will be deleted forever. Do you want to continue?")
            .setCancelable(false)
            .setPositiveButton("Yes, delete account") { dialog, _ ->
                dialog.dismiss()
                // Dismisses the warning first, then opens the second dialog.
                showPasswordDialog()
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
        val alert: AlertDialog = builder.create()
        alert.setTitle("Delete Account?")
        alert.show()
    }

    private fun showPasswordDialog() {
        val activity = activity ?: return
        // The password field comes from the dialog layout's binding; the dialog supplies the parent.
        val editView = GsDialogInputBinding.inflate(layoutInflater)
        // Masks the typed characters and asks the keyboard not to offer suggestions.
        editView.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
        editView.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        val builder = AlertDialog.Builder(activity)
        builder.setView(editView.root)
        builder
            .setCancelable(false)
            .setPositiveButton("Confirm") { dialog, _ ->
                dialog.dismiss()
                // The callback gets the raw text, which may be empty; no check is made here.
                deleteWithPassword?.invoke(editView.editText?.text?.toString() ?: "")
                // Logged after the callback returns and posted through the activity, so nothing is
                // logged if the fragment has been detached by then.
                this@AccountFragment.activity?.runOnUiThread {
                    GSAnalytics.logEvent("button_tap", listOf(
                        Pair("button_title", "Delete Account")
                    ))
                }
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
        val alert: AlertDialog = builder.create()
        alert.setTitle("Password required")
        alert.show()
    }
}
