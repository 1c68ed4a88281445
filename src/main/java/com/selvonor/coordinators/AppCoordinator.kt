/*
 * Chooses and swaps the activity's screen flow: it starts with a LoginCoordinator when no user is
 * stored and otherwise with a MainCoordinator, and switches between them through the two set
 * methods. Deep-link JSON is parsed into DeepLinkData and is either acted on at once in the main
 * flow or stored in deferredDeepLinkAction. setToMainCoordinator runs that stored action two
 * seconds after the switch, clears it, and consumes the showSelectPlan flag.
 */
package com.selvonor.coordinators

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.selvonor.models.GSUser
import com.selvonor.models.GSUser.AccountType
import com.google.gson.Gson
import com.mapbox.mapboxsdk.geometry.LatLng
import io.realm.Realm
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class AppCoordinator(val activity: FragmentActivity) {

    var currentCoordinator: GSCoordinator
    /**
     * Holds at most one pending action, so a newer deep link overwrites an older one before it
     * runs.
     */
    var deferredDeepLinkAction: (() -> Unit)? = null
    /**
     * Every setToLoginCoordinator call writes this flag, and only the signup_plus path sets it to
     * true; setToMainCoordinator reads it and clears it.
     */
    var showSelectPlan = false

    init {
        val currentUser = GSUser.currentUser
        if (currentUser == null) {
            currentCoordinator = LoginCoordinator(WeakReference(this))
        } else {
            // MainCoordinator is assigned below without waiting for sync; if the callback fires,
            // it wipes every Realm object and falls back to the login flow.
            GSUser.sync(currentUser) {
                val realm: Realm = Realm.getDefaultInstance()
                realm.beginTransaction()
                realm.deleteAll()
                realm.commitTransaction()
                // The sync calls back on a background thread; fragments change on the UI thread.
                activity.runOnUiThread { setToLoginCoordinator() }
            }
            currentCoordinator = MainCoordinator(WeakReference(this))
        }
    }

    fun onBackPressed() {
        currentCoordinator.onBackPressed()
    }

    internal fun setToLoginCoordinator(isInitialCoordinator: Boolean = true, showSelectPlan: Boolean = false) {

        // The flag is stored before the early return, so a repeated call while login is already
        // current still updates it.
        this.showSelectPlan = showSelectPlan
        if (currentCoordinator is LoginCoordinator) return

        currentCoordinator = LoginCoordinator(WeakReference(this), isInitialCoordinator)
    }

    internal fun setToMainCoordinator() {

        if (currentCoordinator is MainCoordinator) return

        currentCoordinator.destroy()
        currentCoordinator = MainCoordinator(WeakReference(this))

        if (deferredDeepLinkAction != null) {
            // Waits 2 s, then runs the queued action once on the UI thread and clears it so it
            // never repeats.
            GlobalScope.launch {
                delay(2000)
                this@AppCoordinator.activity.runOnUiThread {
                    this@AppCoordinator.deferredDeepLinkAction?.invoke()
                    this@AppCoordinator.deferredDeepLinkAction = null
                }
            }
        }
        // Plan selection opens only for basic accounts, two seconds after the switch, and only if
        // the main flow is still current; the flag is cleared either way.
        if (showSelectPlan) {
            showSelectPlan = false
            val currentUser = GSUser.currentUser
            if (currentUser?.safeAccountType == AccountType.BASIC) {
                GlobalScope.launch {
                    delay(2000)
                    this@AppCoordinator.activity.runOnUiThread {
                        (this@AppCoordinator.currentCoordinator as? MainCoordinator)?.pushSelectPlanFragment()
                    }
                }
            }
        }
    }

    internal fun handleDeepLink(data: JSONObject) {
        // Keys map through DeepLinkData's SerializedName names; Gson ignores unknown keys and
        // leaves missing ones null.
        val deepLinkData = Gson().fromJson(data.toString(), DeepLinkData::class.java)
        val marketingTitle = deepLinkData.marketingTitle
        val deeplinkPath = deepLinkData.deeplinkPath

        // A deeplink path wins over the marketing title; when a path is present, the title is
        // passed on as the referrer.
        if (deeplinkPath != null) {
            when (deeplinkPath) {
                "signup_plus" -> deepLinkSignupPlus(marketingTitle)
            }
        } else {
            when (marketingTitle) {
                "center_map" -> {
                    // Coordinates win over user_location. For example, lat "40.0", lng "-3.5" and
                    // user_location "true" center the map on 40.0, -3.5; user_location counts only
                    // if it reads true, ignoring case.
                    if (deepLinkData.getMapLatitude() != null && deepLinkData.getMapLongitude() != null) {
                        deepLinkCenterMap(LatLng(
                                deepLinkData.getMapLatitude()!!,
                                deepLinkData.getMapLongitude()!!
                        ))
                    } else if (deepLinkData.useUserLocation?.toBoolean() ?: false) {
                        deepLinkCenterMap(null)
                    }
                }
            }
        }
    }

    private fun deepLinkCenterMap(latLng: LatLng?) {
        if (currentCoordinator is MainCoordinator) {
            (currentCoordinator as MainCoordinator).showExplore()
            if (latLng != null) {
                (currentCoordinator as MainCoordinator).moveMapToLatLng(latLng, true, true)
            } else {
                (currentCoordinator as MainCoordinator).moveMapToUserLocation(true)
            }
        } else {
            // Outside the main flow, login is marked to be skipped and the move is queued for
            // setToMainCoordinator; the queued action checks the coordinator type again when it
            // runs.
            val loginCoordinator = currentCoordinator as? LoginCoordinator
            loginCoordinator?.skipLogin = true
            deferredDeepLinkAction = {
                (currentCoordinator as? MainCoordinator)?.showExplore()
                if (latLng != null) {
                    (currentCoordinator as? MainCoordinator)?.moveMapToLatLng(latLng, true, true)
                } else {
                    (currentCoordinator as? MainCoordinator)?.moveMapToUserLocation(true)
                }
            }
        }
    }

    private fun deepLinkSignupPlus(referredBy: String?) {

        when {
            referredBy != null -> {
                // The referrer is saved under referredBy in this activity's private preferences
                // before any routing, whatever the account type.
                val sharedPref = activity.getPreferences(Context.MODE_PRIVATE)
                sharedPref.edit().run {
                    putString("referredBy", referredBy)
                    apply()
                }
            }
        }

        val currentUser = GSUser.currentUser
        if (currentCoordinator is MainCoordinator && currentUser != null) {
            // Guests are sent back to login with showSelectPlan set, so plan selection follows
            // once the main flow returns; other non-basic types do nothing.
            when (currentUser.safeAccountType) {
                AccountType.GUEST -> setToLoginCoordinator(isInitialCoordinator = false, showSelectPlan = true)
                AccountType.BASIC -> (currentCoordinator as MainCoordinator).pushSelectPlanFragment()
                else -> {}
            }
        } else {
            // The queued action adds a further one-second delay on the main thread, then opens
            // plan selection only if the user is basic by then.
            deferredDeepLinkAction = {
                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    val user = GSUser.currentUser
                    if (user?.safeAccountType == AccountType.BASIC) {
                        (currentCoordinator as? MainCoordinator)?.pushSelectPlanFragment()
                    }
                }
            }
        }
    }
}
