/*
 * Coordinates the main signed-in screen flow by building a map-rooted FragNav stack and pushing
 * each feature screen as a fragment paired with its view model. Each view model gets a
 * WeakReference back to this coordinator so it can call these methods. Map screens receive shared
 * state through the BehaviorSubjects in mapState. Side-menu screens (explore, help, settings,
 * profile) clear the stack first, and the side menu lives inside whichever fragment is recorded as
 * currently selected. destroy() tears all of this down, and switchToLogin() calls it before
 * handing control back to the parent coordinator.
 */
package com.selvonor.coordinators

import android.util.Log

import androidx.fragment.app.Fragment

import com.selvonor.R
import com.selvonor.models.GSItinerary
import com.selvonor.models.GSLocation
import com.selvonor.models.GSSafeRefuge
import com.selvonor.models.GSScoreCategory
import com.selvonor.models.GSTravelInsight
import com.selvonor.models.GSUser
import com.selvonor.viewModels.AboutViewModel
import com.selvonor.viewModels.AddContactViewModel
import com.selvonor.viewModels.CheckInViewModel
import com.selvonor.viewModels.CreateItineraryViewModel
import com.selvonor.viewModels.DestinationsViewModel
import com.selvonor.viewModels.ExperienceReportViewModel
import com.selvonor.viewModels.HelpViewModel
import com.selvonor.viewModels.ItinerariesViewModel
import com.selvonor.viewModels.ItineraryDetailViewModel
import com.selvonor.viewModels.LocationViewModel
import com.selvonor.viewModels.ManageContactsViewModel
import com.selvonor.viewModels.MapViewModel
import com.selvonor.viewModels.SafetyActionsViewModel
import com.selvonor.viewModels.SavedLocationsViewModel
import com.selvonor.viewModels.SearchViewModel
import com.selvonor.viewModels.SelectPlanViewModel
import com.selvonor.viewModels.SettingsViewModel
import com.selvonor.viewModels.ShareScoresViewModel
import com.selvonor.viewModels.SideMenuViewModel
import com.selvonor.views.AboutFragment
import com.selvonor.views.AddContactFragment
import com.selvonor.views.CheckInFragment
import com.selvonor.views.CreateItineraryFragment
import com.selvonor.views.DestinationsContainerFragment
import com.selvonor.views.DestinationsFragment
import com.selvonor.views.ExperienceReportFragment
import com.selvonor.views.HelpFragment
import com.selvonor.views.ItinerariesFragment
import com.selvonor.views.ItineraryDetailFragment
import com.selvonor.views.LocationFragment
import com.selvonor.views.ManageContactsFragment
import com.selvonor.views.MapFragment
import com.selvonor.views.ProfileContainerFragment
import com.selvonor.views.ProfileContainerViewModel
import com.selvonor.views.SafetyActionsFragment
import com.selvonor.views.SavedLocationsFragment
import com.selvonor.views.ScoreBreakdownFragment
import com.selvonor.views.SearchFragment
import com.selvonor.views.SelectPlanFragment
import com.selvonor.views.SettingsFragment
import com.selvonor.views.ShareScoresFragment
import com.selvonor.views.SideMenuFragment
import com.selvonor.views.TravelInsightsFragment
import com.selvonor.views.TripwireFragment
import com.selvonor.views.TripwireViewModel
import com.selvonor.views.WebViewFragment
import com.selvonor.views.WebViewModel
import com.selvonor.views.WelcomeToPlusDialogFragment
import com.mapbox.mapboxsdk.geometry.LatLng
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions

import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.lang.ref.WeakReference

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only a weak reference to the parent is held. If the parent or its activity is gone when init
 * runs, no controller is built, fragNavController stays null, and every navigation method below
 * becomes a no-op through its safe calls.
 */
class MainCoordinator constructor(override val parentCoordinator: WeakReference<AppCoordinator>): GSCoordinator, FragNavController.RootFragmentListener{

    /**
     * Matches the single MapFragment placed in rootFragments during init and the single TAB1 index
     * that getRootFragment accepts.
     */
    override val numberOfRootFragments = 1

    /**
     * Drives what the map draws and how back presses behave: SAFE_REFUGE and EXP_REPORT are set by
     * showSafeRefuge and showExperienceReports, and onBackPressed resets both to SCORES.
     */
    enum class MapMode { SCORES, EXP_REPORT, SAFE_REFUGE }

    /**
     * Each field is a BehaviorSubject, so a view model that subscribes late still receives the
     * most recent value at once.
     */
    data class MapState(

        // Map Center. This is being used to share the map's centered position with other View models/
        val mapCenter: BehaviorSubject<LatLng>,

        // Addition Safe Refuges to display on the map
        val safeRefuges: BehaviorSubject<Array<GSSafeRefuge>>,

        // Display modes for the map. The map should display things depending on the mode.
        val mapMode: BehaviorSubject<MapMode>
    )

    /**
     *  Members
     */

    override var fragNavController: FragNavController? = null

    /**
     * Created eagerly, so subscribers can attach before init has emitted anything; mapMode gets
     * its first value (SCORES) only when the activity is available.
     */
    val mapState = MapState(
        BehaviorSubject.create<LatLng>(),
        BehaviorSubject.create<Array<GSSafeRefuge>>(),
        BehaviorSubject.create<MapMode>()
    )

    /**
     * The one MapFragment built in init, used by every map command; it becomes null after
     * destroy(), after which those commands do nothing.
     */
    private var mapFragment: MapFragment? = null

    /**
     * Set elsewhere to request a score refresh, and consumed (reset to false) the next time the
     * map becomes the top fragment through showExplore or onBackPressed.
     */
    var shouldRefreshScores = false

    // Contains a nested tab navigation controller for safe Refuge
    private var safetyActionsContainerFragment: DestinationsContainerFragment? = null

    /**
     * The fragment whose child fragment manager hosts the side menu container. It is reset to the
     * map on explore and on back from help, settings or profile, and set to the pushed screen by
     * showHelp, showSettings and showProfile.
     */
    private var currentlySelectedFragment: Fragment? = null

    /**
     * Non-null only while a side menu is attached; showWelcomeToPlus uses this to tell whether the
     * menu is open.
     */
    private var currentSideMenuFragment: SideMenuFragment? = null

    init {
        // Everything below needs the activity's support fragment manager, so the whole setup is
        // skipped when the activity is unavailable.
        parentCoordinator.get()?.activity?.let {activity ->
            // Update the score category details before the fragments are initialized
            GSScoreCategory.updateCategoryDetails()

            // Seeds the mode so map subscribers start in score display.
            mapState.mapMode.onNext(MapMode.SCORES)

            // Find the activity and the base view id.
            fragNavController = FragNavController(activity.supportFragmentManager, R.id.root_layout)
            // Fragments under the top of the stack are hidden rather than detached, so the map
            // keeps its view and state while screens are pushed over it.
            fragNavController?.fragmentHideStrategy = FragNavController.HIDE
            fragNavController?.defaultTransactionOptions = FragNavTransactionOptions.newBuilder()
                .customAnimations(
                    R.anim.slide_in, // enter
                    R.anim.fade_out, // exit
                    R.anim.fade_in, // popEnter
                    R.anim.slide_out // popExit
                )
                .build()

            // Map Fragment is always the first fragment. Init the View model.
            val mapFragment =
                MapFragment()
                    .apply {
                        this.viewModel =
                            MapViewModel()
                            .apply {
                                // Each view model holds only a weak reference, so it does not keep
                                // this coordinator alive.
                                coordinator = WeakReference(this@MainCoordinator)
                            }
                    }
            // Kept in a field because later calls (moveMapTo..., refreshScores, sheet sizing) all
            // go through this exact instance.
            this.mapFragment = mapFragment

            // Init search fragment and view model.
            val searchFragment = SearchFragment()
            searchFragment.viewModel = SearchViewModel()
                .apply {
                    this.coordinator = WeakReference(this@MainCoordinator)
                }
            // The search, safety actions and destinations fragments are handed to the map fragment
            // rather than pushed onto the stack, so they appear inside the map screen.
            mapFragment.searchFragment = searchFragment

            // We need a Destination fragment to put a base and a container fragment on.
            safetyActionsContainerFragment = DestinationsContainerFragment()
            // The container gets its coordinator reference before its base fragment is attached.
            safetyActionsContainerFragment?.coordinator = WeakReference(this)

            // Safety actions base fragment
            val safetyActionsBaseFragment =
                SafetyActionsFragment()
                    .apply {
                        this.viewModel =
                            SafetyActionsViewModel()
                            .apply {
                                coordinator = WeakReference(this@MainCoordinator)
                            }
                    }
            // This base fragment's view model is the one destroy() disposes. resetSafetyActions
            // later swaps in a fresh one.
            safetyActionsContainerFragment?.safetyActionsFragment = safetyActionsBaseFragment

            mapFragment.safetyActionsContainerFragment = safetyActionsContainerFragment

            // Destinations Fragment
            val destinationsFragment =
                DestinationsFragment()
                    .apply {
                        this.viewModel =
                            DestinationsViewModel()
                            .apply { coordinator = WeakReference(this@MainCoordinator) }
                    }
            mapFragment.destinationsFragment = destinationsFragment

            currentlySelectedFragment = mapFragment

            // A one-element list, so the stack always has the map at its root and clearStack
            // returns to it.
            fragNavController?.rootFragments = listOf(mapFragment)


            // initialize shows TAB1 first, and the listener is assigned only afterwards.
            fragNavController?.apply {
                // initialze the layout with the fragment of the current index
                initialize(FragNavController.TAB1, null)
                // Add a listener to the fragNavController to get its push pop dismiss callbacks.
                rootFragmentListener = this@MainCoordinator
            }
        }
    }

    /**
     * Returns a newly constructed MapFragment for TAB1; any other index throws
     * IllegalStateException.
     */
    override fun getRootFragment(index: Int): Fragment {
        when (index) {
            FragNavController.TAB1 -> return MapFragment()
            else -> throw IllegalStateException("Need to send an index that we know")
        }
    }

    /**
     *  View Controller Methods
     */

    fun navigateToTravelInsights(travelInsight: GSTravelInsight, location: GSLocation) {
        // The fragment receives its data directly rather than through a view model.
        val travelInsightsFragment =
            TravelInsightsFragment().apply {
                this.travelInsight = travelInsight
                this.location = location

                // A selected insight is passed on as the URL of a web view pushed on top, with
                // JavaScript left at its default of disabled.
                this.selectInsight = {
                    // Push a new view to the root of the main coordinator
                    pushWebViewFragment(it)
                }
            }

        fragNavController?.pushFragment(travelInsightsFragment)
    }

    fun navigateToScoreBreakdown(location: GSLocation, initialSelectedCategory: GSScoreCategory) {
        val scoreBreakdownFragment =
            ScoreBreakdownFragment().apply {
                this.location = location
                this.initialSelectedCategory = initialSelectedCategory
            }

        fragNavController?.pushFragment(scoreBreakdownFragment)
    }

    /**
     * Internal so the travel insights callback and other code in the module can open a page. Pass
     * enableJS = true to let the page run scripts.
     */
    internal fun pushWebViewFragment(url: String, enableJS: Boolean = false) {
        val webViewFragment = WebViewFragment().apply {
            this.viewModel = WebViewModel(url, enableJS)
        }

        fragNavController?.pushFragment(webViewFragment)
    }

    /**
     * This method moves the map to the given bounds
     * Parameter searchInputText: This displays some text in the top search bar. If this parameter is
     * nil, then we don't want to show this search bar.
     */
    fun moveMapToBounds(swLatLng: LatLng, neLatLng: LatLng, searchInputText: String? = null) {
        // Pure delegation. A null searchInputText is passed through so the map fragment can hide
        // its search bar.
        mapFragment?.setMapBounds(swLatLng, neLatLng, searchInputText)
    }

    /**
     *  This centers the map on a new lat: Lng and zoom level
     */
    fun moveMapToLatLng(
        latLng: LatLng,
        selectSearchTab: Boolean = false,
        cameFromDeepLink: Boolean = false,
        searchInputText: String? = null
    ) {
        // Forwards all three flags unchanged. Deep-link callers set cameFromDeepLink so the map
        // fragment can handle them separately.
        mapFragment?.setMapCenter(latLng, selectSearchTab, cameFromDeepLink, searchInputText)
    }

    fun moveMapToUserLocation(cameFromDeepLink: Boolean = false) {
        mapFragment?.centerMapOnUser(cameFromDeepLink)
    }

    /**
     * This function pushes the single location view
     */
    fun pushLocationView(location: GSLocation) {
        // Every push below follows the same pattern: build the view model with its inputs and a
        // weak coordinator reference, attach it to a new fragment, then push. After destroy() the
        // push is silently skipped because the controller is null.
        val locationViewModel =
            LocationViewModel(location).apply {
                coordinator = WeakReference(this@MainCoordinator)
            }

        val locationFragment =
            LocationFragment().apply {
                this.viewModel = locationViewModel
            }

        fragNavController?.pushFragment(locationFragment)
    }

    /**
     *  This method pushes a users experience Reports to the nav controller.
     */
    fun pushExperienceReportView(location: GSLocation) {
        val experienceReportViewModel =
            ExperienceReportViewModel(location).apply {
                coordinator = WeakReference(this@MainCoordinator)
            }

        val fragment =
            ExperienceReportFragment().apply {
                this.viewModel = experienceReportViewModel
            }

        fragNavController?.pushFragment(fragment)
    }

    /**
     *  This method pushes the share scores view to the nav controller
     */
    fun pushShareScoresView(location: GSLocation) {
        // Built with the location only; no coordinator reference is assigned here.
        val shareScoresModel = ShareScoresViewModel(location)

        val fragment =
            ShareScoresFragment().apply {
                this.viewModel = shareScoresModel
            }

        fragNavController?.pushFragment(fragment)
    }

    /**
     * This method pushes the about view.
     */
    fun pushAboutView() {
        val aboutViewModel =
            AboutViewModel().apply {
                coordinator = WeakReference(this@MainCoordinator)
            }

        val fragment =
            AboutFragment().apply {
                this.viewModel = aboutViewModel
            }

        fragNavController?.pushFragment(fragment)
    }

    /**
     * This method pushes the saved locations view
     */
    fun pushSavedLocationsView() {
        val savedLocationsViewModel =
            SavedLocationsViewModel().apply {
                coordinator = WeakReference(this@MainCoordinator)
            }

        val fragment =
            SavedLocationsFragment().apply {
                this.viewModel = savedLocationsViewModel
            }

        fragNavController?.pushFragment(fragment)
    }

    /**
     *  This method pushes the itineraries view to the nav controller
     */
    fun pushItinerariesView(location: GSLocation? = null) {
        // A null location is accepted and passed through, so callers such as the side menu can
        // open the list without a location.
        val itinerariesViewModel =
            ItinerariesViewModel(location).apply {
                coordinator = WeakReference(this@MainCoordinator)
            }

        val fragment =
            ItinerariesFragment().apply {
                this.viewModel = itinerariesViewModel
            }

        fragNavController?.pushFragment(fragment)
    }

    /**
     * Trip/ItineraryFragment
     */
    fun pushCreateItineraryView(itinerary: GSItinerary? = null) {
        // A null itinerary is handed to the view model as is; a non-null one is given to the view
        // model for editing.
        val createViewModel =
            CreateItineraryViewModel(itinerary).apply {
                coordinator = WeakReference(this@MainCoordinator)
            }

        val fragment =
            CreateItineraryFragment().apply {
                this.viewModel = createViewModel
            }

        fragNavController?.pushFragment(fragment)
    }

    fun pushItineraryDetailView(itinerary: GSItinerary) {
        val itineraryDetailViewModel = ItineraryDetailViewModel(itinerary).apply {
            coordinator = WeakReference(this@MainCoordinator)
        }

        val fragment = ItineraryDetailFragment().apply {
            this.viewModel = itineraryDetailViewModel
        }

        fragNavController?.pushFragment(fragment)
    }

    fun pushCheckInView() {
        val checkInViewModel =
            CheckInViewModel().apply {
                coordinator = WeakReference(this@MainCoordinator)
            }

        val checkInFragment = CheckInFragment().apply {
            viewModel = checkInViewModel
        }

        fragNavController?.pushFragment(checkInFragment)
    }

    fun pushAddContactView() {
        val addContactViewModel = AddContactViewModel().apply {
            coordinator = WeakReference(this@MainCoordinator)
        }

        val addContactFragment = AddContactFragment().apply {
            viewModel = addContactViewModel
        }

        fragNavController?.pushFragment(addContactFragment)
    }

    fun pushManageContactsView() {
        val manageContactViewModel =
            ManageContactsViewModel().apply {
                coordinator = WeakReference(this@MainCoordinator)
            }

        val manageContactFragment =
            ManageContactsFragment().apply {
                viewModel = manageContactViewModel
            }

        fragNavController?.pushFragment(manageContactFragment)
    }

    fun pushSelectPlanFragment() {
        val selectPlanViewModel = SelectPlanViewModel().apply {
            coordinator = WeakReference(this@MainCoordinator)
        }

        val selectPlanFragment = SelectPlanFragment().apply {
            viewModel = selectPlanViewModel
        }

        fragNavController?.pushFragment(selectPlanFragment)
    }

    fun showSafeRefuge() {
        // Nothing is pushed onto the main stack here; the safe refuge view goes into the nested
        // container inside the map screen, then the mode switches so the map draws refuges, and
        // the map recenters on the user.
        safetyActionsContainerFragment?.pushSafeRefugeView()
        mapState.mapMode.onNext(MapMode.SAFE_REFUGE)
        mapFragment?.centerMapOnUser()
    }

    fun showExperienceReports() {
        // Same as showSafeRefuge but leaves the camera where it is.
        safetyActionsContainerFragment?.pushExpReportView()
        mapState.mapMode.onNext(MapMode.EXP_REPORT)
    }

    fun pushTripwireView() {
        val tripwireViewModel = TripwireViewModel().apply {
            coordinator = WeakReference(this@MainCoordinator)
        }

        val tripwireFragment = TripwireFragment().apply {
            viewModel = tripwireViewModel
        }

        fragNavController?.pushFragment(tripwireFragment)
    }

    /**
     * This method clears the safetyActionsContainerView or simply 'resets' safe refuge/ exp reports
     */
    fun resetSafetyActions() {
        // Undoes showSafeRefuge and showExperienceReports: the mode returns to SCORES and the tray
        // drops back to a 320 partial height.
        mapState.mapMode.onNext(MapMode.SCORES)
        mapFragment?.showPartialSheet(320)

        // A new base fragment and view model are created rather than reusing the one built in
        // init.
        val safetyActionsFragment =
            SafetyActionsFragment().apply {
                this.viewModel =
                    SafetyActionsViewModel()
                        .apply {
                            coordinator = WeakReference(this@MainCoordinator)
                        }
            }

        // Throws NullPointerException if called after destroy(), because the container is then
        // null. commitNow runs the replacement synchronously, so the container shows the base view
        // before this method returns.
        safetyActionsContainerFragment!!.childFragmentManager.beginTransaction()
            .replace(R.id.contentFragment, safetyActionsFragment)
            .commitNow()
    }

    /**
     * Without a controller there is nothing to pop or show a dialog over, so the method returns
     * early.
     */
    fun showWelcomeToPlus() {
        val nav = fragNavController ?: return

        // Go back to appropriate view.
        if (nav.currentFrag is SelectPlanFragment) {
            // Pops only the plan selection screen, so the dialog appears over whatever opened it.
            nav.popFragments(1)
        }

        // When showing welcome page and side menu is active,  show welcomeToPlus page from Explore
        if (currentSideMenuFragment != null) {
                // showExplore closes the menu and clears the stack back to the map, so the dialog
                // then shows over the explore screen.
                showExplore()
        }

        // Show the welcome dialog
        val dialogFragment = WelcomeToPlusDialogFragment()
        // The dialog uses FragNav's dialog fragment manager and is not pushed onto the navigation
        // stack.
        dialogFragment.show(nav.getFragmentManagerForDialog(), null)
    }

    /**
     *  This method shows the side menu
     */
    fun showSideMenu() {
        // Falls back to the map as the host. If both are null (for example after switchToLogin),
        // the !! below throws.
        if (currentlySelectedFragment == null) {
            currentlySelectedFragment = mapFragment
        }

        val sideMenuViewModel = SideMenuViewModel().apply {
            coordinator = WeakReference(this@MainCoordinator)
        }

        val sideMenuFragment = SideMenuFragment()
        // Recorded before the transaction so dismissSideMenu and showWelcomeToPlus can find it.
        currentSideMenuFragment = sideMenuFragment
        sideMenuFragment.viewModel = sideMenuViewModel

        val transaction = currentlySelectedFragment!!.childFragmentManager
            .beginTransaction()

        // replace means a second call swaps the menu instead of stacking two. commitNow attaches
        // it synchronously.
        transaction.replace(R.id.sideMenuFragment, currentSideMenuFragment!!)
            .commitNow()
    }

    /**
     *  This method shows the explore page
     */
    fun showExplore() {
        // The menu is dismissed first, while currentlySelectedFragment still points at the
        // fragment hosting it.
        dismissSideMenu()
        if (fragNavController?.currentFrag is MapFragment) {
            // Already on the map, so the stack is left alone and a pending score refresh is not
            // consumed here.
            return
        }
        // Pops everything above the single map root.
        fragNavController?.clearStack(null)

        // The map becomes the side menu host again, matching the now visible screen.
        currentlySelectedFragment = mapFragment

        if (shouldRefreshScores) {
            mapFragment?.refreshScores()
            shouldRefreshScores = false
        }
    }

    /**
     *  This function presents the help view
     */
    fun showHelp() {
        // showHelp, showSettings and showProfile share one pattern: close the menu, do nothing if
        // that screen is already on top, otherwise clear to the map root, push the screen and make
        // it the side menu host.
        dismissSideMenu()
        if (fragNavController?.currentFrag is HelpFragment) {
            return
        }
        fragNavController?.clearStack(null)

        // Push the help view
        val helpFragment = HelpFragment().apply {
            this.viewModel = HelpViewModel().apply {
                this.coordinator = WeakReference(this@MainCoordinator)
            }
        }
        fragNavController?.pushFragment(helpFragment, null)
        currentlySelectedFragment = helpFragment
    }

    /**
     *  This function presents the settings view
     */
    fun showSettings() {
        dismissSideMenu()
        if (fragNavController?.currentFrag is SettingsFragment) {
            return
        }
        fragNavController?.clearStack(null)

        // Push the settings controller
        val settingsFragment = SettingsFragment().apply {
            this.viewModel = SettingsViewModel().apply {
                this.coordinator = WeakReference(this@MainCoordinator)
            }
        }
        fragNavController?.pushFragment(settingsFragment, null)
        currentlySelectedFragment = settingsFragment
    }

    /**
     *  This function presents the profile view
     */
    fun showProfile() {
        dismissSideMenu()
        if (fragNavController?.currentFrag is ProfileContainerFragment) {
            return
        }
        fragNavController?.clearStack(null)

        // Push the profile view
        val profileFragment = ProfileContainerFragment()
        profileFragment.viewModel = ProfileContainerViewModel().apply {
            coordinator = WeakReference(this@MainCoordinator)
        }
        fragNavController?.pushFragment(profileFragment, null)
        // Recording the pushed screen means the next showSideMenu attaches the menu inside the
        // profile screen rather than the hidden map.
        currentlySelectedFragment = profileFragment
    }

    /**
     *  This function dismisses the side menu
     */
    fun dismissSideMenu() {
        // The menu is removed from the host's child manager and the reference cleared only when
        // both a menu and a host exist; if the host is null the menu reference is kept.
        currentSideMenuFragment?.let {sideMenu ->
            currentlySelectedFragment?.let {
                it.childFragmentManager
                    .beginTransaction()
                    .remove(sideMenu)
                    .commitNow()

                currentSideMenuFragment = null
            }
        }
    }

    /**
     * contentHeight applies only to the partial sheet. For example, showFullScreenMapTray(false)
     * sizes it to 170, while showFullScreenMapTray(true) ignores the height.
     */
    fun showFullScreenMapTray(showFullScreen: Boolean, contentHeight: Int = 170) {
        if (showFullScreen) {
            mapFragment?.showFullScreenSheet()
        } else {
            mapFragment?.showPartialSheet(contentHeight)
        }
    }

    fun handleItineraryMapTrayResize(showItineraryPreview: Boolean) {
        mapFragment?.let { fragment ->
            // Resize only while the pager shows the itinerary page (index 2)
            val pager = fragment.viewPager
            // Does nothing while the pager is null or on another page.
            if (pager != null && pager.currentItem == 2) {
                if (showItineraryPreview) {
                    // A preview needs a taller partial tray: 268 instead of the default 170.
                    showFullScreenMapTray(false, 268)
                } else {
                    showFullScreenMapTray(false)
                }
            }
        }
    }

    /**
     *  This function shows the explore page and then displays experience reports at the location
     */
    fun goToExperienceReports() {
        // showExplore runs first so the map is on top with no side menu before it is told to show
        // reports.
        showExplore()
        mapFragment?.showExperienceReports()
    }

    /**
     * Returns null when the map fragment is gone or the map fragment itself has no location.
     */
    fun getUserLocation(): LatLng? = mapFragment?.getUserLocation()

    fun switchToLogin(createNewAccount: Boolean = false, showSelectPlan: Boolean = false) {
        // These are cleared before destroy() so no later side menu call touches fragments from the
        // torn-down stack.
        currentSideMenuFragment = null
        currentlySelectedFragment = null
        destroy()

        // Sign-out runs about one second later on a global coroutine, after the parent has already
        // switched to login below.
        GlobalScope.launch {
            // Delay a bit before signing out.
            delay(1000)
            GSUser.signOut()
        }

        // The first argument is the inverse of createNewAccount: for example, createNewAccount =
        // true passes false. Nothing happens if the parent is gone.
        parentCoordinator.get()?.setToLoginCoordinator(!createNewAccount, showSelectPlan)
    }

    override fun onBackPressed() {

        // Check if we are on the main view controller,
        if (fragNavController?.currentFrag is MapFragment &&
            (mapState.mapMode.value == MapMode.SAFE_REFUGE ||
            mapState.mapMode.value == MapMode.EXP_REPORT)) {
            // A back press while the map shows refuges or reports first returns it to score mode.
            // Since the map is the root, the check below then stops the press there.
            resetSafetyActions()
        }

        // Dont do anything if we are on the root controller.
        if (fragNavController?.isRootFragment == true) {
            // The root map is never popped.
            return
        }

        if (fragNavController?.currentFrag is SettingsFragment ||
            fragNavController?.currentFrag is HelpFragment ||
            fragNavController?.currentFrag is ProfileContainerFragment
        ) {
            // These screens sit directly on the map root, since they were pushed after clearStack.
            // Popping them returns to the map, so the map becomes the side menu host again.
            currentlySelectedFragment = mapFragment
        }

        fragNavController?.popFragment()

        // A pending refresh is applied only once the pop has brought the map back to the top.
        if (fragNavController?.currentFrag is MapFragment && shouldRefreshScores) {
            mapFragment?.refreshScores()
            shouldRefreshScores = false
        }
    }

    /**
     * After this the coordinator keeps no fragments. Push and map methods become no-ops, while
     * resetSafetyActions and showSideMenu would throw on their !! references.
     */
    override fun destroy() {
        mapFragment = null
        // Only the safety actions fragment currently referenced by the container has its view
        // model disposed.
        safetyActionsContainerFragment?.safetyActionsFragment?.viewModel?.dispose()
        safetyActionsContainerFragment = null

        fragNavController?.run {
            // Clear all the view controllers and clear the navigation controllers
            clearStack()
        }

        // Nulled after clearing so the stack is emptied while the controller still exists.
        fragNavController = null
    }

    /**
     * Declared as a JVM finalizer, so the garbage collector may run it before reclaiming this
     * object; it only logs.
     */
    fun finalize() {
        Log.d("MAIN COORDINATOR", "TERMINTED ********************")
    }
}
