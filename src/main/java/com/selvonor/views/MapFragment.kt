/*
 * Runs the explore map screen: a Mapbox map with category score pins, a highlighted
 * selected-location pin and numbered safe-refuge routes, plus a bottom tray whose ViewPager2 pages
 * are the search, safety-actions and destinations fragments held in internal fields. onViewCreated
 * calls setupMap, setupUI and bindViewModelOutputs in that order. When the map arrives, its
 * callback binds the inputs and watches connectivity. Once the style loads, it picks the first
 * camera position based on location permission. After that, each camera-idle event pushes the
 * visible bounds and center into the MapViewModel, and its outputs are drawn on the UI thread into
 * GeoJSON sources and layers that are created on first use. All Rx subscriptions share one
 * CompositeDisposable, which is cleared with the view and disposed with the fragment.
 */
package com.selvonor.views

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.selvonor.R
import com.selvonor.showSnackBar
import com.selvonor.components.GSCategoryDropdownItem
import com.selvonor.components.GSLineLayer
import com.selvonor.components.GSPinLayer
import com.selvonor.components.GSPinLayerSelected
import com.selvonor.components.GSRefugePinLayer
import com.selvonor.coordinators.MainCoordinator
import com.selvonor.models.GSAnalytics
import com.selvonor.models.GSConnectivityWatcher
import com.selvonor.models.GSScoreCategory
import com.selvonor.viewModels.MapViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import com.jakewharton.rxbinding4.view.clicks
import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.MapboxMap.OnCameraIdleListener
import com.mapbox.mapboxsdk.maps.MapboxMap.OnMapClickListener
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.visibility
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as its own map click and camera-idle listener: bindViewModelInputs registers both, and
 * dispose removes them.
 */
class MapFragment : Fragment(), OnMapClickListener, OnCameraIdleListener {

    /**
     * Holds one child while collapsed (the selected category) and one child per other category
     * while open; selectScoreCategory and the selectedCategory subscription use this child count
     * as the open/closed state.
     */
    private lateinit var scoreCategoryDropDown: LinearLayout
    /**
     * Only used by the composite tooltip overlay, which puts a single PHYSICAL_HARM item in it.
     */
    private lateinit var scoreCategoryDropDownCopy: LinearLayout
    private lateinit var dropdownArrow: ImageView
    private lateinit var userLocationButton: ConstraintLayout
    private lateinit var menuButton: ConstraintLayout
    private lateinit var dragMapHelperView: ConstraintLayout
    private lateinit var expReportPinImageView: ImageView
    private lateinit var loadingIndicatorView: ConstraintLayout
    private lateinit var bottomNavBar: BottomNavigationView
    /**
     * Toggled visible and then gone before every tray resize in showPartialSheet and
     * showFullScreenSheet.
     */
    private lateinit var hackyView: Space
    private lateinit var trayContainer: ConstraintLayout
    private lateinit var dropdownContainer: ConstraintLayout
    private lateinit var compositeToolTipFragmentContainer: FrameLayout
    private lateinit var dropdownCopyContainer: ConstraintLayout

    /**
     * The map objects are filled in asynchronously by getMapAsync and stay null until then, so
     * most uses go through ?. or an early return.
     */
    private var mapView: MapView? = null
    private var mapboxMap: MapboxMap? = null
    /**
     * Created by the first locations emission and kept; later emissions only replace its GeoJSON,
     * which is why the update branch can use !!.
     */
    private var source: GeoJsonSource? = null
    private var selectedLocationSource: GeoJsonSource? = null

    /**
     * Both refuge sources are created together on the first non-empty refuge list and then updated
     * together; the !! pair in the update branch relies on them being set as a pair.
     */
    private var safeRefugePinSource: GeoJsonSource? = null
    private var safeRefugeLineSource: GeoJsonSource? = null

    /**
     * Set at the start of setupUserLocation, before the style check; from then on centerMapOnUser
     * only moves the camera and never activates tracking again.
     */
    private var hasSetupUserLocation = false

    // Map view handles initial location by itself via showDefaultLocation or setupUserLocation
    // This class need to know when the initial setup has been done.
    private var initialLocationSet = false;

    /**
     * Without a view model, the camera callbacks, bindings and centering methods all return early
     * and do nothing.
     */
    internal var viewModel: MapViewModel? = null

    internal var searchFragment: SearchFragment? = null
    internal var safetyActionsContainerFragment: DestinationsContainerFragment? = null
    internal var safetyActionsFragment: SafetyActionsFragment? = null
    internal var destinationsFragment: DestinationsFragment? = null
    /**
     * Read by onRequestPermissionsResult: while set, the next permission result is dropped and the
     * flag is reset, so neither the user location nor the default location replaces the deep-link
     * camera move.
     */
    internal var cameFromDeepLink: Boolean = false

    private var compositeToolTipFragment: CompositeToolTipFragment? = null

    private val disposables = CompositeDisposable()
    /**
     * Starts true, so being online at launch shows no snackbar; only a change from the last seen
     * state produces a message.
     */
    private var previouslyConnectedToInternet: Boolean = true

    private var previousMapMode: MainCoordinator.MapMode = MainCoordinator.MapMode.SCORES

    /**
     * When all three fragments are set, page 0 is search, 1 is safety actions and 2 is
     * destinations, following the list order in setupUI; the bottom navigation relies on these
     * indexes.
     */
    internal lateinit var viewPager: ViewPager2

    companion object {
        const val TAG = "MapFragment";
        const val mapboxStyleUrl: String = "mapbox://styles/example/placeholder-style-id"
        /**
         * Camera target used by showDefaultLocation when location permission is refused.
         */
        val defaultLocation = LatLng(40.755, -73.985)
    }

    /**
     * The first idle comes from the map's own initial location move and is swallowed.
     * refreshScores also calls this directly, and that direct call is swallowed too if no idle has
     * happened yet.
     */
    override fun onCameraIdle() {
        // Initially, the map view sends the location
        if (!this.initialLocationSet) {
            this.initialLocationSet = true
            return
        }

        val viewModel = this.viewModel ?: return
        Log.d(TAG, "--------- CAMERA DID become idle")

        // Update category scores based on map bounds
        val bounds = mapboxMap?.projection?.visibleRegion?.latLngBounds ?: return
        // Bounds are pushed before the center, so the view model has both values by the time this
        // method shows the loading indicator.
        viewModel.input.mapBounds.onNext(bounds)

        val center = mapboxMap?.cameraPosition?.target ?: return
        viewModel.input.mapCenter.onNext(center)
        // Hidden again by the locations subscription in bindViewModelOutputs once new pins are
        // rendered.
        loadingIndicatorView.visibility = View.VISIBLE
    }

    /**
     * Returning true marks the click as handled by this listener.
     */
    override fun onMapClick(point: LatLng): Boolean {
        handleMapTap(point)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView")
        return inflater.inflate(R.layout.map_fragment, container, false)
    }

    /**
     * setupUI must run before bindViewModelOutputs, because the category subscription there reads
     * scoreCategoryDropDown, a lateinit view that setupUI assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMap()
        this.setupUI(view, savedInstanceState)
        this.bindViewModelOutputs()
        GSAnalytics.setScreenName("Explore", "MapFragment")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.d(TAG, "onActivityCreated")
    }

    /**
     * The request code is not checked. Only fine location is ever requested, so grantResults[0] is
     * its result. An empty array, as when the request is interrupted, falls through to the default
     * location.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (cameFromDeepLink) {
            cameFromDeepLink = false;
            return;
        }
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setupUserLocation()
        } else {
            this.showDefaultLocation()
        }
    }

    /**
     * The camera eases over 500 ms with zero padding so the box fits exactly. The idle that
     * follows reaches onCameraIdle, which sends the new bounds to the view model. The search text
     * is always overwritten here, with null as well.
     */
    internal fun setMapBounds(swLatLng: LatLng, neLatLng: LatLng, searchInputText: String? = null) {
        val viewModel = this.viewModel ?: return
        activity?.runOnUiThread {
            viewModel.searchInputText = searchInputText
            val bounds = LatLngBounds.Builder()
                .include(neLatLng) // Northeast
                .include(swLatLng) // Southwest
                .build()
            mapboxMap?.easeCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 500)
        }
    }

    internal fun setMapCenter(latLng: LatLng, selectSearchTab: Boolean = false, cameFromDeepLink: Boolean = false, searchInputText: String? = null) {
        val viewModel = this.viewModel ?: return
        // Assigned outside the UI-thread block, so a permission result that arrives before the
        // animation still sees the flag.
        this.cameFromDeepLink = cameFromDeepLink
        activity?.runOnUiThread {
            // Unlike setMapBounds, a null search text leaves the stored text unchanged.
            if (searchInputText != null) {
                viewModel.searchInputText = searchInputText
            }
            val position = CameraPosition.Builder()
                .target(latLng) // Sets the new camera position
                .zoom(13.0) // Sets the zoom
                .build() // Creates a CameraPosition from the builder

            mapboxMap?.animateCamera(CameraUpdateFactory.newCameraPosition(position), 500)
            // A deep-link center clears the nearest-location flag, as centerMapOnUser and
            // showDefaultLocation also do before their camera moves.
            if (cameFromDeepLink) {
                viewModel.didShowNearestLocationAsSelectedLocation = false
            }
            if (selectSearchTab) {
                viewPager.setCurrentItem(0, false)
                showPartialSheet()
            }
        }
    }

    /**
     * Places the tray's top margin (contentHeight + 48) dp above the bottom of the configured
     * screen height. For example, with screenHeightDp 800 and density 2.0: 800 × 2.0 = 1600 px,
     * minus (170 + 48) × 2.0 = 436 px, gives a top margin of 1164 px. Callers pass 170 by default,
     * 268 for a destinations preview and 320 for experience reports.
     */
    internal fun showPartialSheet(contentHeight: Int = 170) {
        activity?.runOnUiThread {
            // toggle the spacer view before resizing the tray
            hackyView.visibility = View.VISIBLE

            hackyView.visibility = View.GONE
            val screenHeight = resources.configuration.screenHeightDp
            val density = resources.displayMetrics.density
            val params = trayContainer.layoutParams as ConstraintLayout.LayoutParams
            Log.d(TAG, "screenHeight: $screenHeight")
            val scaledHeight = (screenHeight * density).toInt()
            Log.d(TAG, "scaledHeight: $scaledHeight")
            params.topMargin = scaledHeight - ((contentHeight + 48) * density).toInt()
            trayContainer.layoutParams = params
        }
    }

    /**
     * A top margin of 0 lets the tray, whose height setupUI sets to the full screen height, cover
     * the whole screen.
     */
    internal fun showFullScreenSheet() {
        activity?.runOnUiThread {
            // toggle the spacer view before resizing the tray
            hackyView.visibility = View.VISIBLE

            hackyView.visibility = View.GONE
            val params = trayContainer.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = 0
            trayContainer.layoutParams = params
        }
    }

    /**
     * Re-sends the current bounds and center through onCameraIdle. Then, if the search preview
     * holds a location, it records that location's id for the refresh and runs the two-argument
     * refreshScores on the IO dispatcher. The unqualified call resolves to that function rather
     * than to this member, because this member takes no parameters.
     */
    internal fun refreshScores() {
        this.onCameraIdle()
        val loc = this.searchFragment?.locationPreview?.locationSubject?.value ?: return
        this.viewModel?.refreshSelectedScoreId = loc.id
        CoroutineScope(Dispatchers.IO).launch {
            refreshScores(this@MapFragment, loc)
        }
    }


    // Setup

    private fun setupMap() {
        // this.view is already set here because onViewCreated runs after onCreateView has returned
        // the inflated layout.
        mapView = this.view?.findViewById(R.id.mapView)
        mapView?.getMapAsync { mapboxMap ->
            this.mapboxMap = mapboxMap

            // Rotation and double-tap zoom are turned off. The attribution and logo margins are
            // given in dp and converted to pixels by toDips.
            mapboxMap.uiSettings.isRotateGesturesEnabled = false
            mapboxMap.uiSettings.isDoubleTapGesturesEnabled = false
            mapboxMap.uiSettings.setAttributionMargins(90f.toDips().toInt(), 0, 0, 20f.toDips().toInt())
            mapboxMap.uiSettings.setLogoMargins(4f.toDips().toInt(), 0, 0, 20f.toDips().toInt())

            // Inputs are bound only after the map exists, because they register the camera-idle
            // and click listeners on it.
            this.bindViewModelInputs()
            this.listenToNetworkChanges()

            // The initial location is chosen inside the style callback because setupUserLocation
            // needs mapboxMap.style to be non-null. The pin bitmap is added as an SDF image, so
            // layers that use it can tint it.
            mapboxMap.setStyle(Style.Builder().fromUri(mapboxStyleUrl)) {
                // This line tells the maps to do it's thing and set the user's location as the initial one.
                determineInitialMapLocation()

                it.addImage("pin_icon", BitmapFactory.decodeResource(resources, R.drawable.pin_icon), true)
            }
        }
    }

    private fun setupUI(view: View, savedInstanceState: Bundle?) {
        userLocationButton = view.findViewById(R.id.userLocationButton)
        bottomNavBar = view.findViewById(R.id.bottomNavBar)
        menuButton = view.findViewById(R.id.menuButton)
        expReportPinImageView = view.findViewById(R.id.expReportPinImageView)
        dragMapHelperView = view.findViewById(R.id.dragMapHelperView)
        loadingIndicatorView = view.findViewById(R.id.loadingIndicatorView)
        scoreCategoryDropDown = view.findViewById(R.id.dropdown)
        scoreCategoryDropDownCopy = view.findViewById(R.id.dropdownCopy)
        dropdownArrow = view.findViewById(R.id.dropdownArrow)
        hackyView = view.findViewById(R.id.hackyView)
        trayContainer = view.findViewById(R.id.trayContainer)
        dropdownContainer = view.findViewById(R.id.dropdownContainer)
        compositeToolTipFragmentContainer = view.findViewById(R.id.compositeToolTipFragmentContainer)
        dropdownCopyContainer = view.findViewById(R.id.dropdownCopyContainer)

        val screenHeight = resources.configuration.screenHeightDp
        val density = resources.displayMetrics.density
        val params = trayContainer.layoutParams as ConstraintLayout.LayoutParams
        // The tray is made exactly one screen tall; how much of it shows is controlled only
        // through its top margin.
        params.height = (screenHeight * density).toInt()
        trayContainer.layoutParams = params

        this.showPartialSheet()

        // Fragments Setup
        viewPager = view.findViewById<ViewPager2>(R.id.pager)
        // After a restore the pager gets no new adapter here, and the stored category is not
        // re-sent.
        if (savedInstanceState != null) return
        // Reached only without saved state, so the pager's adapter is configured only on a fresh
        // creation.
        val activity = this.activity ?: return

        val fragmentsAdapter = ScreenSlidePagerAdapter(activity)
        // listOfNotNull drops unset fragments, so a missing one shifts the later pages to lower
        // indexes.
        val fragments = listOfNotNull(searchFragment, safetyActionsContainerFragment, destinationsFragment)
        for (fragment in fragments) {
            fragmentsAdapter.fragments.add(fragment)
        }
        viewPager.adapter = fragmentsAdapter
        // Swiping is disabled, so pages change only through setCurrentItem calls from the bottom
        // navigation and the public methods.
        viewPager.isUserInputEnabled = false

        // set previously selected category
        val sharedPreferences = this.activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        // Falls back to PHYSICAL_HARM when no category id has been stored yet.
        val selectedCategoryId = sharedPreferences.getString(getString(R.string.selected_category_id), GSScoreCategory.PHYSICAL_HARM.id)
        val selectedCategory = GSScoreCategory.values().find { it.id == selectedCategoryId }
        // The !! throws a NullPointerException if the stored id matches none of the
        // GSScoreCategory values.
        viewModel?.input?.selectCategory?.onNext(selectedCategory!!)
    }

    /**
     * Toggles the dropdown. With 0 or 1 children it opens: the arrow turns to 270° and one item is
     * added for every category except sc. With more children it collapses: all items are removed
     * and sc is sent to the view model. The selectedCategory subscription in bindViewModelOutputs
     * then finds the dropdown empty and adds the single item for sc. So tapping the collapsed item
     * opens the list, and tapping a listed item selects it.
     */
    fun selectScoreCategory(sc: GSScoreCategory) {
        // expand dropdown if needed
        val shouldOpenDropdown = scoreCategoryDropDown.children.count() <= 1
        dropdownArrow.rotation = if (shouldOpenDropdown) 270F else 90F
        if (shouldOpenDropdown) {
            for (category in GSScoreCategory.values()) {
                if (category != sc) {
                    val dItem = GSCategoryDropdownItem(context as Activity)
                    dItem.setup(category)
                    this.scoreCategoryDropDown.addView(dItem)

                    // Dropdown category click handlers
                    dItem.clicks().subscribe {
                        // Each item calls back into this method while the dropdown is open, so the
                        // tap takes the collapse-and-select branch.
                        selectScoreCategory(category)
                    }.addTo(disposables)
                }
            }
        }
        // collapse dropdown and select category
        else {
            this.scoreCategoryDropDown.removeAllViewsInLayout()
            this.viewModel?.input?.selectCategory?.onNext(sc)

            GSAnalytics.logEvent("select_map_layer",
                listOf(Pair("layer", sc.label)))

            // persist selected category id to sharedPreferences
            val sharedPreferences = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
            // Stored under the same key that setupUI reads, so the choice is restored the next
            // time the fragment is freshly created.
            sharedPreferences.edit {
                this.putString(getString(R.string.selected_category_id), sc.id)
            }
        }
    }

    // Map location methods

    private fun determineInitialMapLocation() {
        // The request uses code 0. The result comes back to this fragment's
        // onRequestPermissionsResult, which then calls setupUserLocation or showDefaultLocation.
        val activity = this.activity ?: return
        // Check if user has granted location permission
        if (PermissionsManager.areLocationPermissionsGranted(activity)) this.setupUserLocation()
        else this.requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            0
        )
    }

    /**
     * Every caller reaches this only after a permission check or a granted result:
     * determineInitialMapLocation, centerMapOnUser and onRequestPermissionsResult.
     */
    @SuppressLint("MissingPermission")
    private fun setupUserLocation() {
        val activity = this.activity ?: return
        val mapboxMap = this.mapboxMap ?: return

        // Set before the style check, so a call with no style loaded still counts as done, and
        // later centering takes the camera-only path.
        hasSetupUserLocation = true
        val style = mapboxMap.style ?: return

        // Get an instance of the component
        val locationComponent = mapboxMap.locationComponent
        val accuracyColor = ContextCompat.getColor(activity, R.color.brandPrimary)

        // Set the LocationComponent activation options
        val locationComponentActivationOptions = LocationComponentActivationOptions
            .builder(activity, style)
            .locationComponentOptions(
                LocationComponentOptions.builder(activity)
                    .trackingGesturesManagement(true)
                    .accuracyColor(accuracyColor)
                    .build()
            )
            .build()

        // Activate with the LocationComponentActivationOptions object
        locationComponent.activateLocationComponent(locationComponentActivationOptions)

        // Enable to make component visible
        locationComponent.isLocationComponentEnabled = true

        // Set the component's render mode
        locationComponent.renderMode = RenderMode.NORMAL

        // After 250 ms on the main thread, centerMapOnUser takes its camera-only branch because
        // the flag is now set. If no fix is known yet, lastKnownLocation is null and the camera
        // stays where it is.
        CoroutineScope(Dispatchers.Main).launch {
            delay(250)
            centerMapOnUser(false)
        }
    }

    // Show a default location if we were not able to get the user's current location
    private fun showDefaultLocation() {
        // Clears the nearest-location flag before the move, as centerMapOnUser and deep-link
        // centering also do.
        this.viewModel?.didShowNearestLocationAsSelectedLocation = false
        val position = CameraPosition.Builder()
            .target(defaultLocation)
            .zoom(13.0)
            .build()

        activity?.runOnUiThread {
            mapboxMap?.animateCamera(CameraUpdateFactory.newCameraPosition(position), 500)
        }
    }


    // ViewModel bindings

    private fun bindViewModelOutputs() {
        // Each subscription below runs its view and map changes inside runOnUiThread where it
        // touches the map or the tray fragments. Every subscription is added to disposables, so
        // clearing that container ends all of them at once.
        val viewModel = this.viewModel ?: return

        // Render the region's data
        Observables
            .combineLatest(viewModel.output.locations, viewModel.output.selectedCategory)
            .subscribe { (locations, sc) ->
                activity?.runOnUiThread {
                    this.loadingIndicatorView.visibility = View.GONE
                    // Render sources
                    val features = ArrayList<Feature>(locations.size)
                    for (loc in locations) {
                        // Picks the score whose category name matches the selected category, or
                        // else the first score. A location with an empty score list makes
                        // scores[0] throw.
                        val score = loc.scores.firstOrNull { it.category?.name == sc.name } ?: loc.scores[0]
                        features.add(loc.getFeature(score))
                    }
                    val collection = FeatureCollection.fromFeatures(features)

                    // Initialize source and layers
                    if (this.source == null) {
                        val pinLayer = GSPinLayer(collection, resources)
                        this.source = pinLayer.source
                        this.mapboxMap?.style?.addSource(pinLayer.source)
                        this.mapboxMap?.style?.addLayer(pinLayer.getIconLayer())
                        this.mapboxMap?.style?.addLayer(pinLayer.getScoreLayer())
                        this.mapboxMap?.style?.addLayer(pinLayer.getDotLayer())

                        // Update source data
                    } else {
                        this.source!!.setGeoJson(collection)
                    }
                }
            }
            .addTo(disposables)

        // Render the selected location data
        Observables.combineLatest(viewModel.output.selectedLocation, viewModel.output.selectedCategory)
            .subscribe { (loc, sc) ->
                activity?.runOnUiThread {
                    // The tray's preview receives the location and category before the map pin is
                    // updated.
                    searchFragment?.locationPreview?.locationSubject?.onNext(loc)
                    searchFragment?.locationPreview?.selectedCategorySubject?.onNext(sc)
                    val score = loc.scores.firstOrNull { it.category?.name == sc.name } ?: loc.scores[0]
                    // The selected pin has its own one-feature source and layers, drawn above the
                    // general pins because they are added later.
                    val collection = FeatureCollection.fromFeatures(listOf(loc.getFeature(score)))

                    // Initialize source and layers
                    if (this.selectedLocationSource == null) {
                        val pinLayer = GSPinLayerSelected(collection, resources)
                        this.selectedLocationSource = pinLayer.source
                        this.mapboxMap?.style?.addSource(pinLayer.source)
                        this.mapboxMap?.style?.addLayer(pinLayer.getIconLayer())
                        this.mapboxMap?.style?.addLayer(pinLayer.getScoreLayer())

                        // Update source data
                    } else {
                        this.selectedLocationSource!!.setGeoJson(collection)
                    }
                }
            }
            .addTo(disposables)

        // take(1) limits the tooltip check to the first selected location after binding.
        viewModel.output.selectedLocation
            .take(1)
            .subscribe {
                val sharedPreferences = activity?.getPreferences(Context.MODE_PRIVATE) ?: return@subscribe
                // The tooltip shows only until it has been recorded as seen.
                val didSeeCompositeToolTip = sharedPreferences.getBoolean(getString(R.string.compScoreToolTipKey), false)
                if (didSeeCompositeToolTip) return@subscribe
                // show composite tooltip instruction
                activity?.runOnUiThread {
                    this.showCompositeToolTip()
                }
            }.addTo(disposables)

        // Rebuilds the single collapsed item whenever the dropdown has 0 or 1 children: at the
        // first emission, and after selectScoreCategory has emptied it on collapse.
        viewModel.output.selectedCategory.subscribe { category ->
            // Guard on dropdown having already been initialized
            if (this.scoreCategoryDropDown.childCount > 1) return@subscribe

            // Initialize the selected category state
            val dItem = GSCategoryDropdownItem(context as Activity)
            dItem.setup(category)
            this.scoreCategoryDropDown.addView(dItem)

            // Initialize the dropdown as collapsed
            dItem.clicks().subscribe {
                this.selectScoreCategory(category)
            }.addTo(this.disposables)

        }.addTo(disposables)

        // Update selected location name
        viewModel.output.selectedLocationText.subscribe {
            activity?.runOnUiThread {
                searchFragment?.selectedLocationText = it
            }
        }.addTo(disposables)

        // Display locations without data notice
        viewModel.output.noNearbyLocations
            .subscribe {
                activity?.runOnUiThread {
                    searchFragment?.noNearbyLocations = it
                }
            }
            .addTo(disposables)

        viewModel.output.showInAppReviewPrompt
            .subscribe {
                activity?.runOnUiThread {
                    showInAppReviewPrompt()
                }
            }
            .addTo(disposables)

        // An empty list returns early, so the refuge layers keep whatever they last showed.
        viewModel.output.safeRefuges
            .subscribe { safeRefuges ->
                if (safeRefuges.isEmpty()) return@subscribe
                var polyLines = safeRefuges.map { Feature.fromGeometry(LineString.fromLngLats(it.polylinePoints)) }
                var refugePins = safeRefuges.map { Feature.fromGeometry(Point.fromLngLat(it.coordinate.longitude, it.coordinate.latitude)) }

                // A single refuge more than 50 miles away is replaced by empty collections, which
                // clears both refuge layers.
                if (safeRefuges.size == 1 && safeRefuges[0].isMoreThanXMiles(50)) {
                    polyLines = listOf()
                    refugePins = listOf()
                }
                val polyCollection = FeatureCollection.fromFeatures(polyLines)
                // add number to safe refuge pin
                for (index in refugePins.indices) {
                    refugePins[index].addStringProperty("title", (index + 1).toString())
                }
                val pointCollection = FeatureCollection.fromFeatures(refugePins)
                activity?.runOnUiThread {
                    if (safeRefugeLineSource == null && safeRefugePinSource == null) {
                        val lineLayer = GSLineLayer(polyCollection, resources)
                        safeRefugeLineSource = lineLayer.source
                        this.mapboxMap?.style?.addSource(lineLayer.source)
                        this.mapboxMap?.style?.addLayer(lineLayer.lineLayer)

                        val pinLayer = GSRefugePinLayer(pointCollection, resources)
                        safeRefugePinSource = pinLayer.source
                        this.mapboxMap?.style?.addSource(pinLayer.source)
                        this.mapboxMap?.style?.addLayer(pinLayer.getPinLayer())

                        // Update source data
                    } else {
                        safeRefugeLineSource!!.setGeoJson(polyCollection)
                        safeRefugePinSource!!.setGeoJson(pointCollection)
                    }
                }
            }
            .addTo(disposables)

        // SCORES shows the five score layers and the dropdown, SAFE_REFUGE shows the two refuge
        // layers, and EXP_REPORT shows the center pin and the drag helper. All other elements are
        // hidden in each mode. getLayer returns null for a layer that is not in the style yet, and
        // ?. then skips it.
        viewModel.coordinator?.get()?.mapState?.mapMode
            ?.subscribe { mapMode ->
                val shouldShowScores = mapMode == MainCoordinator.MapMode.SCORES
                val shouldShowExpReportPin = mapMode == MainCoordinator.MapMode.EXP_REPORT
                val shouldShowSafeRefugeLayer = mapMode == MainCoordinator.MapMode.SAFE_REFUGE

                val scoreLayerVisibilityProperty = if (shouldShowScores) visibility(Property.VISIBLE)
                else visibility(Property.NONE)
                for (id in listOf("SCORE_LAYER_ID", "DOT_LAYER_ID", "PIN_LAYER_ID", "SELECTED_PIN_LAYER_ID", "SELECTED_SCORE_LAYER_ID")) {
                    mapboxMap?.style?.getLayer(id)?.setProperties(scoreLayerVisibilityProperty)
                }

                dropdownContainer.visibility = if (shouldShowScores) View.VISIBLE else View.GONE

                val safeRefugeLayerVisibilityProperty = if (shouldShowSafeRefugeLayer) visibility(Property.VISIBLE)
                else visibility(Property.NONE)
                for (id in listOf("LINE_LAYER_ID", "REFUGE_PIN_LAYER_ID")) {
                    mapboxMap?.style?.getLayer(id)?.setProperties(safeRefugeLayerVisibilityProperty)
                }

                this.expReportPinImageView.visibility = if (shouldShowExpReportPin) View.VISIBLE else View.GONE
                this.dragMapHelperView.visibility = if (shouldShowExpReportPin) View.VISIBLE else View.GONE
                this.previousMapMode = mapMode
            }?.addTo(disposables)
    }

    /**
     * Both listeners added here are removed again in dispose.
     */
    private fun bindViewModelInputs() {
        val viewModel = this.viewModel ?: return

        // Camera listeners
        this.mapboxMap?.addOnCameraIdleListener(this)
        this.mapboxMap?.addOnMapClickListener(this)

        menuButton.clicks().subscribe { viewModel.input.onTapMenu.onNext(Unit) }
            .addTo(disposables)

        // On tap of user location icon
        userLocationButton.clicks().subscribe { centerMapOnUser(false) }.addTo(disposables)

        // Bottom nav pressed handlers
        this.bottomNavBar.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.bottomNavSearchId -> {
                    this.activity?.onBackPressed()
                    viewPager.setCurrentItem(0, false)
                    // Passing false brings back the score layers and hides the report pin and drag
                    // helper.
                    this.showExpReportLayer(false)
                    this.showPartialSheet()
                    this.dropdownContainer.visibility = View.VISIBLE
                }

                R.id.bottomNavSafetyId -> {
                    this.activity?.onBackPressed()
                    this.showExperienceReports()
                }
                R.id.bottomNavDestinationsId -> {
                    this.activity?.onBackPressed()
                    viewPager.setCurrentItem(2, false)
                    this.showExpReportLayer(false)
                    // A destinations preview needs the taller 268 dp tray; otherwise the default
                    // 170 dp tray is used.
                    if (destinationsFragment?.viewModel?.showPreview == true) this.showPartialSheet(268)
                    else this.showPartialSheet()
                    this.dropdownContainer.visibility = View.VISIBLE
                }
                else -> {}
            }
            true
        }
    }

    /**
     * Unlike the other navigation branches, this does not change the layers or the dropdown.
     */
    internal fun showExperienceReports() {
        viewPager.setCurrentItem(1, false)
        this.showPartialSheet(320)
    }

    /**
     * Returns null before the map is ready and while no fix is known.
     */
    internal fun getUserLocation() : LatLng? {
        val lastLoc = mapboxMap?.locationComponent?.lastKnownLocation ?: return null
        return LatLng(lastLoc.latitude, lastLoc.longitude)
    }

    /**
     * Works the opposite way for the map layers: show = true hides the five score layers and shows
     * the report pin overlay, and show = false restores them.
     */
    private fun showExpReportLayer(show: Boolean) {
        val expReportLayerVisibilityProperty = visibility(if(show) Property.NONE else Property.VISIBLE)
        this.expReportPinImageView.visibility = if (show) View.VISIBLE else View.GONE
        this.dragMapHelperView.visibility = if (show) View.VISIBLE else View.GONE
        for (id in listOf("SCORE_LAYER_ID", "DOT_LAYER_ID", "PIN_LAYER_ID", "SELECTED_PIN_LAYER_ID", "SELECTED_SCORE_LAYER_ID")) {
            mapboxMap?.style?.getLayer(id)?.setProperties(expReportLayerVisibilityProperty)
        }
    }

    // Center the map on user's last known location.
    // Without location permission the settings dialog is shown, unless the call came from a deep link.
    fun centerMapOnUser(cameFromDeepLink: Boolean = false) {
        val viewModel = this.viewModel ?: return
        val activity = this.activity ?: return

        // Load the user's location if permissions have already been granted
        if (PermissionsManager.areLocationPermissionsGranted(activity)) {
            // Set up location tracking once, afterwards just move the camera
            if (!hasSetupUserLocation) setupUserLocation()
            else {
                // With no known fix, the method returns without moving the camera or changing any
                // flag.
                val lastLoc = mapboxMap?.locationComponent?.lastKnownLocation ?: return
                viewModel.didShowNearestLocationAsSelectedLocation = false
                activity?.runOnUiThread {
                    val latLng = LatLng(lastLoc.latitude, lastLoc.longitude)
                    val position = CameraPosition.Builder()
                        .target(latLng)
                        .zoom(13.0)
                        .build()
                    // Uses a shorter 100 ms animation than the 500 ms used elsewhere. The chosen
                    // point is also stored in the view model as the user's last location.
                    mapboxMap?.animateCamera(CameraUpdateFactory.newCameraPosition(position), 100)
                    viewModel.usersLastLocation = latLng
                }
            }
        } else {
            // When the request comes from a deep link and permission is missing, nothing is shown
            // and the map stays where it is.
            if (!cameFromDeepLink) this.showGoToSettingsDialog()
        }
    }

    // Show an "Enable location" dialog if location permission is not granted
    private fun showGoToSettingsDialog() {
        val activity = this.activity ?: return
        val builder = AlertDialog.Builder(activity)
        // setCancelable(false) means only the two buttons close the dialog.
        builder.setMessage("Go to your device settings to enable use of your location.")
            .setCancelable(false)
            .setPositiveButton("Open Settings ") { dialog, _ ->
                dialog.dismiss()
                // The package: URI opens the system app-details screen for this app, where its
                // location permission can be changed.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.parse("package:" + activity.packageName)
                intent.data = uri
                // If permission turns out to be already granted when the button is tapped, the
                // activity is finished before the settings screen opens.
                if (PermissionsManager.areLocationPermissionsGranted(activity)) {
                    activity.finish()
                }
                startActivity(intent)
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }

        val alert = builder.create()
        alert.setTitle("Enable location")
        alert.show()
    }

    /**
     * First queries the pin and dot layers at the exact tap point. If nothing is there, it retries
     * with a square that reaches 44 px from the tap on every side, 88 × 88 px in total. For a tap
     * at (300, 500), that square runs from (256, 456) to (344, 544). Either way, the first
     * feature's "id" string selects the location; a feature without one is ignored.
     */
    private fun handleMapTap(point: LatLng) {
        val mapboxMap = this.mapboxMap ?: return
        val viewModel = this.viewModel ?: return
        val screenPoint = mapboxMap.projection.toScreenLocation(point)
        val allFeatures = mapboxMap.queryRenderedFeatures(screenPoint, "PIN_LAYER_ID", "DOT_LAYER_ID")
        if (allFeatures.isNotEmpty()) {
            val id = allFeatures[0].properties()?.get("id")?.asString ?: return
            viewModel.input.selectLocationId.onNext(id)
        }
        else {
            // extend rect to include touch error
            val padding = 44f
            val l = screenPoint.x - padding
            val t = screenPoint.y - padding
            val r = screenPoint.x + padding
            val b = screenPoint.y + padding
            val extendedFeatures = mapboxMap.queryRenderedFeatures(RectF(l, t, r, b), "PIN_LAYER_ID", "DOT_LAYER_ID")
            if (extendedFeatures.isNotEmpty()) {
                val id = extendedFeatures[0].properties()?.get("id")?.asString ?: return
                viewModel.input.selectLocationId.onNext(id)
            }
        }
    }


    // Other

    private fun listenToNetworkChanges() {
        val activity = this.activity ?: return
        // The activity is used as the lifecycle owner, so the observer follows the activity rather
        // than this fragment's view.
        GSConnectivityWatcher(activity).observe(
            activity
        ) { isConnected: Boolean ->
            Log.i("*-*-*", "is internet available? - ${if (isConnected) "Yes" else "No"}")
            if (this.previouslyConnectedToInternet == isConnected) return@observe
            previouslyConnectedToInternet = isConnected
            this.activity?.runOnUiThread {
                this.showConnectivityMessage(isConnected)
            }
        }
        // Offline at startup shows the message at once and records false, so a later false from
        // the watcher matches the flag and shows nothing new.
        if (!GSConnectivityWatcher.isNetworkAvailable(activity)) {
            previouslyConnectedToInternet = false
            activity.runOnUiThread {
                this.showConnectivityMessage(false)
            }
        }
    }

    private fun showConnectivityMessage(isConnected: Boolean) {
        val message = if (isConnected) "You are now connected to the Internet"
        else "You are offline. Please check your Internet connection."

        showSnackBar(this, message)
    }

    /**
     * If the review request fails, no flow is launched and nothing is shown. The flow's completion
     * is ignored, so the screen continues the same way whether or not a review was left.
     */
    private fun showInAppReviewPrompt() {
        val activity = this.activity ?: return
        val reviewManager = ReviewManagerFactory.create(activity)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            // Without the Play Store the request fails and there is no flow to launch.
            if (!task.isSuccessful) return@addOnCompleteListener
            val reviewInfo = task.result
            val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { }
        }
    }

    /**
     * Shows a PHYSICAL_HARM item in the copy dropdown together with the tooltip fragment.
     * commitNow attaches the fragment synchronously, before this method returns. A tap on the copy
     * removes the tooltip and runs the same toggle that real dropdown items use.
     */
    private fun showCompositeToolTip() {
        val dItem = GSCategoryDropdownItem(context as Activity)
        dItem.setup(GSScoreCategory.PHYSICAL_HARM)
        this.scoreCategoryDropDownCopy.addView(dItem)
        this.compositeToolTipFragmentContainer.visibility = View.VISIBLE
        this.dropdownCopyContainer.visibility = View.VISIBLE

        dropdownCopyContainer.clicks().subscribe {
            this.dismissCompositeToolTip()
            // select composite
            selectScoreCategory(GSScoreCategory.PHYSICAL_HARM)
        }.addTo(disposables)

        this.compositeToolTipFragment = CompositeToolTipFragment()
        this.compositeToolTipFragment?.let {
            childFragmentManager.beginTransaction()
                .replace(R.id.compositeToolTipFragmentContainer, it)
                .commitNow()
        }
    }

    /**
     * Storing the key as true makes the tooltip check in bindViewModelOutputs return early from
     * then on, so the tooltip appears only until it has been dismissed once.
     */
    private fun dismissCompositeToolTip() {
        val compositeToolTipFragment = this.compositeToolTipFragment
        if (compositeToolTipFragment != null) {
            childFragmentManager.beginTransaction()
                .remove(compositeToolTipFragment)
                .commitNow()
        }
        this.dropdownCopyContainer.visibility = View.GONE
        val sharedPreferences = activity?.getPreferences(Context.MODE_PRIVATE) ?: return
        sharedPreferences.edit {
            this.putBoolean(getString(R.string.compScoreToolTipKey), true)
        }
    }

    /**
     * Converts a dp value into pixels using the display density; for example, 20f at density 2.0
     * gives 40f. It reads resources, so it only works while the fragment is attached.
     */
    fun Float.toDips() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this, resources.displayMetrics
    )

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the subscriptions end with the view; a recreated view binds them again, and
        // dispose runs from onDestroy.
        disposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Final teardown runs here and not in onDestroyView, because this fragment also owns the
        // tray fragments and the view model.
        dispose()
    }

    private fun dispose() {
        Log.d(TAG, "********* DESTROYED")
        // After dispose, unlike clear, the container disposes anything added to it right away, so
        // late subscriptions cannot outlive the fragment.
        disposables.dispose()
        this.viewModel?.dispose()
        // The views are unset for a fragment whose view was never created, as one that Android
        // restores after a rotation and the new coordinator removes at once.
        if (this::bottomNavBar.isInitialized) this.bottomNavBar.setOnNavigationItemSelectedListener(null)
        mapboxMap?.removeOnCameraIdleListener(this)
        mapboxMap?.removeOnMapClickListener(this)

        // Dropping the sources as well as the map means a later binding would create new sources
        // and layers.
        mapView = null
        mapboxMap = null
        source = null
        selectedLocationSource = null

        // The tray fragments' view models are disposed here along with this fragment's own,
        // including the safety-actions view model reached through its container.
        this.searchFragment?.viewModel?.dispose()
        this.destinationsFragment?.viewModel?.dispose()
        this.safetyActionsContainerFragment?.safetyActionsFragment?.viewModel?.dispose()
        this.safetyActionsFragment?.viewModel?.dispose()

        // Same reasoning as for the navigation bar: the pager is only assigned once a view has
        // been created.
        if (this::viewPager.isInitialized) {
            if (this.viewPager.adapter is ScreenSlidePagerAdapter) {
                (this.viewPager.adapter as ScreenSlidePagerAdapter).fragments = ArrayList()
            }
            this.viewPager.removeAllViews()
        }

        searchFragment = null
        safetyActionsFragment = null
        destinationsFragment = null
        safetyActionsContainerFragment = null
    }
}
