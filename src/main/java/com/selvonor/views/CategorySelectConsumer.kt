/*
 * Rx consumer that, on each emission, has the given map fragment select the score category it
 * holds.
 */
package com.selvonor.views

import com.selvonor.models.GSScoreCategory

import io.reactivex.rxjava3.functions.Consumer

internal class CategorySelectConsumer(private val fragment: MapFragment, private val category: GSScoreCategory) : Consumer<Unit> {

  override fun accept(it: Unit) {
    fragment.selectScoreCategory(category)
  }

}
