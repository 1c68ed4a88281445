/*
 * Reloads the previewed location by its id and, if found, pushes the fresh copy into the search
 * fragment's preview subject on the UI thread. It then syncs the current user's stored locations.
 * Any failure is only logged.
 */
package com.selvonor.views

import android.util.Log

import com.selvonor.models.GSLocation
import com.selvonor.models.GSUser

suspend fun refreshScores(fragment: MapFragment, currentPreviewLocation: GSLocation) {
  try {
    val locations = GSLocation.getLocationsFromIds(arrayOf(currentPreviewLocation.id))

    if (locations.isNotEmpty()) {
      val location = locations[0]

      fragment.activity?.runOnUiThread {
        fragment.searchFragment?.locationPreview?.locationSubject?.onNext(location)
      }
    }

    GSUser.currentUser?.syncLocallyStoredLocations()
  } catch (e: Throwable) {
    Log.e(MapFragment.TAG, e.message ?: e.toString())
  }
}
