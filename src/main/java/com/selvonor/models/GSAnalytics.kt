/*
 * Holds one shared Firebase Analytics handle and the string constants used as screen names, event
 * names and parameter keys. instantiate must run with an activity before anything is logged. Until
 * then instance is null, and both setScreenName and logEvent return without sending anything.
 * setScreenName sends a standard screen_view event carrying the screen name and class. logEvent
 * copies caller-supplied string pairs into a Bundle under a custom event name.
 */
package com.selvonor.models

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.Pair

class GSAnalytics {
    companion object {

        /**
         * Shared by every caller through the companion object; each call to instantiate overwrites
         * it.
         */
        var instance: FirebaseAnalytics? = null

        //MARK: - cases
        const val aboutGeoSafe                = "About"
        const val actionsExperienceReport     = "Actions - Experience"
        const val addContact                  = "Check In - Add Contact"
        const val checkIn                     = "Actions - Check In"
        const val createItinerary             = "Itineraries - Add New"
        const val destinations                = "Destinations"
        const val explore                     = "Explore"
        const val help                        = "Help"
        const val infoOverlay                 = "Info Overlay"
        const val itineraries                 = "Destinations - Itineraries"
        const val itineraryDetail             = "Itineraries - Itinerary Detail"
        const val locationExperienceReport    = "Location - Experience"
        const val manageContacts              = "Check In - Manage Contacts"
        const val onboardingEmail             = "Onboarding - Email"
        const val onboardingPasswordCreate    = "Onboarding - Password - Create"
        const val onboardingPasswordLogin     = "Onboarding - Password - Login"
        const val profile                     = "Profile"
        const val safeRefuge                  = "Actions - Safe Refuge"
        const val safety                      = "Actions"
        const val savedLocations              = "Destinations - Saved Locations"
        const val scoreBreakdown              = "Location - Score Detail tray"
        const val scoreCategoryFilter         = "Explore - Map Layers"
        const val search                      = "Search"
        const val selectPlan                  = "Upgrade"
        const val settings                    = "Settings"
        const val sideMenu                    = "Side Menu"
        const val splash                      = "Splash"
        const val travelInsightsDetail        = "Location - Travel Insights - See More"
        const val tripWire                    = "Actions - TripWire"
        /**
         * Unlike the others, its value is the same snake_case text as its name.
         */
        const val edit_profile                = "edit_profile"

        // EVENT BUNDLE ITEM KEYS
        const val buttonDescription = "button_description"
        const val buttonTap = "button_tap"
        const val buttonTitle = "button_title"
        const val latitude = "latitude"
        const val locationName = "location_name"
        const val longitude = "longitude"

        const val field = "field"

        // share scores
        const val shareScores = "Share Your Scores"
        const val skipStartExp = "Skip & Start Exploring"

        // plus payment screens
        const val welcomeToPlus = "Welcome to Plus"

        fun instantiate(activity: Activity){
            instance = FirebaseAnalytics.getInstance(activity)
        }

        fun setScreenName(screenName:String, className:String?){
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            // className may be null; the bundle then holds a null value under the screen class
            // key.
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className)
            instance?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }

        fun logEvent(event: String, params: List<Pair<String, String>>){
            val bundle = Bundle()
            // Pairs are applied in order, so a repeated key keeps only its last value, e.g.
            // (field, "a") then (field, "b") sends "b".
            params.forEach { (key, value) ->
                bundle.putString(key, value)
            }
            // An empty list still sends the event, with an empty bundle.
            instance?.logEvent(event, bundle)
        }
    }
}
