/*
 * Sets up the process-wide services once, before any activity is created: Firebase, Realm's
 * default configuration with its migration, the purchases SDK and the map SDK. It then checks on
 * the main thread whether the trip wire should run. It also keeps the single GSTripwireService
 * instance that setupTripwire and stopTripwire share.
 */
package com.selvonor

import android.app.Application
import com.google.firebase.FirebaseApp
import com.mapbox.mapboxsdk.Mapbox
import com.revenuecat.purchases.Purchases
import com.selvonor.models.GSMigration
import com.selvonor.models.GSTripwireService
import io.realm.Realm
import io.realm.RealmConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelvoNorApplication : Application() {

    var tripwireService: GSTripwireService? = null

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)

        Realm.init(this)
        // With schema version 1 and GSMigration, a database file written at a lower schema version
        // is passed through the migration when Realm first opens it.
        val config = RealmConfiguration.Builder()
            .schemaVersion(1)
            .migration(GSMigration())
            .build()
        Realm.setDefaultConfiguration(config)

        Purchases.configure(this, REVENUECAT_KEY)
        Mapbox.getInstance(this, BuildConfig.MAPBOX_TOKEN)

        CoroutineScope(Dispatchers.Main).launch {
            if (GSTripwireService.shouldSetupTripwire(this@SelvoNorApplication)) {
                setupTripwire()
            }
        }
    }

    // Starts watching the user's surroundings for low-scoring places.
    fun setupTripwire() {
        // Reuses the service already held, so a second call restarts tracking on the same instance
        // instead of creating another.
        val service = tripwireService ?: GSTripwireService(this)
        tripwireService = service
        service.startTracking()
    }

    fun stopTripwire() {
        // Geofences are removed before the reference is dropped, so a later setupTripwire builds a
        // fresh service.
        tripwireService?.removeAllGeofences()
        tripwireService = null
    }

    companion object {
        private const val REVENUECAT_KEY = "YOUR_REVENUECAT_API_KEY"
    }
}
