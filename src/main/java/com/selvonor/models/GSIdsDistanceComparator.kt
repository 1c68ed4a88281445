/*
 * Orders API locations by ascending properties.distance, and compareValues places a null distance
 * before any value.
 */
package com.selvonor.models

import com.selvonor.models.GSLocation.APILocation
import kotlin.comparisons.compareValues

internal class GSIdsDistanceComparator: Comparator<APILocation> {

  override fun compare(o1: APILocation, o2: APILocation): Int {
    return compareValues(o1.properties.distance, o2.properties.distance)
  }
}
