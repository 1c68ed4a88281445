/*
 * Orders API locations by ascending properties.distance through compareValues; the bounds callback
 * sorts its features with it.
 */
package com.selvonor.models

import com.selvonor.models.GSLocation.APILocation
import kotlin.comparisons.compareValues

// MARK: Comparators
internal class GSBoundsDistanceComparator: Comparator<APILocation> {

  override fun compare(o1: APILocation, o2: APILocation): Int {
    return compareValues(o1.properties.distance, o2.properties.distance)
  }

}
