/*
 * Orders experiences ascending by count, so an experience with count 3 sorts before one with count
 * 7.
 */
package com.selvonor.views

import com.selvonor.models.GSExperience

class ExperienceCountComparator : Comparator<GSExperience> {
    override fun compare(lhs: GSExperience, rhs: GSExperience): Int {
        return compareValues(lhs.count, rhs.count)
    }
}
