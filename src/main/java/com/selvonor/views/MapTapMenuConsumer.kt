/*
 * Rx consumer that forwards each emission as a menu tap into the map view model's input stream.
 */
package com.selvonor.views

import com.selvonor.viewModels.MapViewModel

import io.reactivex.rxjava3.functions.Consumer

internal class MapTapMenuConsumer(private val viewModel: MapViewModel) : Consumer<Unit> {

  override fun accept(it: Unit) {
    viewModel.input.onTapMenu.onNext(Unit)
  }

}
