/*
 * Ranks API locations by ascending properties.distance, so the nearby callback's take(4) keeps the
 * closest.
 */
package com.selvonor.models

import com.selvonor.models.GSLocation.APILocation
import kotlin.comparisons.compareValues

internal class GSNearbyDistanceComparator: Comparator<APILocation> {

  override fun compare(o1: APILocation, o2: APILocation): Int {
    return compareValues(o1.properties.distance, o2.properties.distance)
  }
}
