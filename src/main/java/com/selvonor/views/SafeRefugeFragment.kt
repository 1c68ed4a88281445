/*
 * Shows a list of safe refuges fed by a coordinator stream, with buttons on each item to phone the
 * place or open turn-by-turn directions. onViewCreated finds the views, then binds to the view
 * model's coordinator, whose safeRefuges emissions rebuild the list on the UI thread. A phone tap
 * goes through checkPermission, which remembers the number so that onRequestPermissionsResult can
 * place the call once CALL_PHONE is granted. The Rx subscriptions go into one CompositeDisposable,
 * which is cleared when the view is destroyed and disposed with the fragment.
 */
package com.selvonor.views

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.selvonor.R
import com.selvonor.components.GSSafeRefugeItem
import com.selvonor.models.GSAnalytics
import com.jakewharton.rxbinding4.view.clicks

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo

class SafeRefugeFragment: Fragment() {
    /**
     * Must be assigned before onViewCreated runs; if it is still null then, bindViewModel returns
     * and no stream or click handler is attached.
     */
    internal var viewModel: SafeRefugeViewModel? = null
    private var safeRefugesLinearLayout: LinearLayout? = null
    private var noNearbySafeRefugesView: ConstraintLayout? = null
    private var loadingPorgressBar: ProgressBar? = null
    private lateinit var toolbar: Toolbar
    private val disposables = CompositeDisposable()
    /**
     * Holds the number between a permission request and its result, because the result callback
     * carries no number; a second tap before the answer overwrites it, so the last tapped number
     * is the one called.
     */
    private var lastAttemptedPhone: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.safe_refuge_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupUI must run before bindViewModel, because binding reads toolbar, which is lateinit
        // and throws if read before setupUI assigns it.
        setupUI(view)

        bindViewModel()

        GSAnalytics.setScreenName("Actions - Safe Refuge", "SafeRefugeFragment")
    }


    private fun setupUI(rootView: View) {
        loadingPorgressBar = rootView.findViewById(R.id.loadingPorgressBar)
        noNearbySafeRefugesView = rootView.findViewById(R.id.noNearbySafeRefugesView)
        safeRefugesLinearLayout = rootView.findViewById(R.id.safeRefugesLinearLayout)

        toolbar = rootView.findViewById(R.id.toolbar)
        toolbar.title = "Find Safe Refuge"
        toolbar.setTitleTextAppearance(activity, R.style.TextAppearance_ToolbarFont)
        toolbar.setNavigationIcon(R.drawable.arrow_back)
        // Item 0 of this menu is bound to the why-hotels dialog in bindViewModel.
        toolbar.inflateMenu(R.menu.safe_refuge_top_meu)
        // SRC_ATOP keeps the arrow's shape and replaces its color with the primary text color.
        toolbar.navigationIcon?.setColorFilter(
            resources.getColor(R.color.textPrimary, null),
            PorterDuff.Mode.SRC_ATOP
        );
    }

    @SuppressLint("CheckResult")
    private fun bindViewModel() {
        // Shadows the field so the non-null value is used for the rest of the method.
        val viewModel = viewModel ?: return

        // The coordinator is held weakly; if it is unset or already collected, the method stops
        // here and nothing is bound.
        val coordinator = viewModel.coordinator?.get() ?: return

        toolbar.menu.getItem(0).clicks().subscribe {
            showWhyHotelsInfo()
        }.addTo(disposables)

        // The listener is on the toolbar's back arrow, and a click on it goes back.
        toolbar.setNavigationOnClickListener {
            // activity is null once the fragment is detached, and the back press is then skipped.
            activity?.runOnUiThread {
                activity?.onBackPressed()
            }
        }

        // Each emission replaces the whole list: the progress bar is hidden, the empty-state view
        // is toggled, old item views are removed and new ones are built. activity is read per
        // emission, so an emission that arrives after detaching is dropped.
        coordinator.mapState.safeRefuges.subscribe { safeRefuges ->
            val safeActivity = activity ?: return@subscribe
            safeActivity.runOnUiThread {
                loadingPorgressBar?.visibility = View.GONE

                // A single refuge farther than 50 miles away means there is none nearby
                val hasNoRefuges = safeRefuges.size == 1 && safeRefuges[0].isMoreThanXMiles(50)

                // With one refuge past 50 miles, the empty view shows and no item is added; with
                // zero refuges, hasNoRefuges is false, so the empty view is hidden and the list
                // simply stays empty.
                noNearbySafeRefugesView?.visibility = if (hasNoRefuges) View.VISIBLE else View.GONE

                safeRefugesLinearLayout?.removeAllViews()

                // Returning after removeAllViews leaves the list empty instead of showing the
                // single far refuge.
                if (hasNoRefuges) return@runOnUiThread

                safeRefuges.forEach { safeRefuge ->
                    val safeRefugeView = GSSafeRefugeItem(safeActivity)

                    safeRefugeView.safeRefuge = safeRefuge

                    safeRefugesLinearLayout?.addView(safeRefugeView)

                    // Item click subscriptions join the same composite as the stream, so they are
                    // held until onDestroyView clears it, even after a later emission removes
                    // their views.
                    safeRefugeView.phoneButton.clicks().subscribe {
                        // A refuge with a null phone makes the tap do nothing.
                        safeRefuge.phone?.let {
                            checkPermission(it)
                        }
                    }.addTo(disposables)

                    safeRefugeView.directionsButton.clicks().subscribe {
                        // Latitude 40.7 and longitude -74.0 give "google.navigation:q=40.7,
                        // -74.0", with a space after the comma as written.
                        val gmmIntentUri = Uri.parse("google.navigation:q=${safeRefuge.coordinate.latitude}, ${safeRefuge.coordinate.longitude}")
                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                        // Setting the package sends the intent only to that maps app;
                        // startActivity throws ActivityNotFoundException when no activity can
                        // handle it.
                        mapIntent.setPackage("com.google.android.apps.maps")
                        startActivity(mapIntent)
                    }.addTo(disposables)
                }
            }
        }.addTo(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the current subscriptions but keeps the composite usable, so a view
        // recreated through onViewCreated can add to it again.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // dispose is final: anything added to the composite afterwards is disposed at once.
        disposables.dispose()
    }

    private fun showWhyHotelsInfo() {
        // Without an attached activity there is no context, and the dialog is not shown.
        val context = activity ?: return

        val dialogBuilder = AlertDialog.Builder(context)

        dialogBuilder.setMessage("Consider the following: you, your employee or family member is traveling to a familiar city or one for the first time. You feel uncomfortable, anxious, unsafe, maybe even fearful. Perhaps you’re concerned about your surroundings, maybe you’ve experienced or witnessed a theft or worse, maybe people feel off; you sense a negative “vibe” in the air. Maybe an actual emergency is taking place or one is about to unfold. What do you do in that immediate situation?\n" +
                "\n" +
                "In most cases, finding a friend or someone you know and trust is the best option. But what if you don’t know anyone in the area? Or what if they’re away? What if you’re not sure how to contact them or find them in a large city?\n" +
                "\n" +
                "Whether you’re walking, driving, in a taxi or otherwise, what are your alternatives? Schools are closed a majority of the day (and won’t allow strangers, anyway), Embassies are not always open or easy to reach, café’s and restaurants may be closed and don’t have onsite security, hospitals aren’t equipped to take in people without a medical emergency, shopping malls are closed at night and few have places to congregate safely. In certain countries, police stations are not a wise option for many reasons, especially if you don’t speak the local language or perhaps are of certain gender or orientation.\n" +
                "\n" +
                "What is the best decision in such a scenario? International branded hotels are SafeRefugeTM spaces. There are over 400,000 reputable hotels in the world, in cities and remote destinations. Hotels are open every day, 24/7. Hotels have courteous, professional staffs. Nearly every hotel has round the clock security personnel. Staff generally speak English as well as many other languages. But most of all, hotels embrace visitors. Hotels are in the business of warmly welcoming people to their properties so they feel safe, nourished, comfortable. Hotels aim to achieve the best possible guest experiences, that includes tourists who may become guests, immediately or in the future. Welcoming visitors, even those without a reservation who may need instant help or a safe haven, represent hotel best practices.\n" +
                "\n" +
                "Recognized hotels enhance their reputations and elevate their brands by providing safe refuge – they want you to know they are looking out for you!\n" +
                "\n" +
                "Whether you’re across town or on the other side of the world, response personnel hired by organizations for emergencies or non-urgent support require significant time to reach those in need. Time is the critical factor in a crisis situation, and something that technology now allows you to save!  Generally, hotels are nearby, have trained staffs equipped to deal with a variety of predicaments, or simply afford safe comfort to business and leisure travelers. \n" +
                "\n" +
                "Whether you’re 15 or 50, male or female, speak the local language or not, safety stewardship and the providing of a safe, comfortable environment is a pillar of credentialed hotel’s guest experience. ")
            .setCancelable(false)
            .setPositiveButton("Okay") { dialog, id ->
            dialog.dismiss()
        }
        // setCancelable(false) means only the Okay button closes the dialog.
        val alert = dialogBuilder.create()
        alert.setTitle("Why hotels?")
        alert.show()
    }

    /**
     * Called on a phone tap: if CALL_PHONE is already granted it calls at once; otherwise it asks,
     * and the call waits for onRequestPermissionsResult.
     */
    fun checkPermission(phone: String) {
        val activity = activity ?: return

        lastAttemptedPhone = phone

        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)) {

            // The request code 42 must match the branch in onRequestPermissionsResult, which only
            // a request made through this fragment reaches.
            requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 42)
        } else {
            callPhone(phone)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            42 -> {
                // grantResults is empty when the request is interrupted, so the size check guards
                // index 0; a denial drops the call.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(lastAttemptedPhone)
                }
            }
        }
    }

    private fun callPhone(phone: String) {
        Log.d("CALL PHONE", phone)
        // ACTION_CALL dials without a confirmation step, and callPhone is reached only after
        // CALL_PHONE is found granted or just granted.
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
    }

    private fun callLocation(phone: String) {

    }
}
