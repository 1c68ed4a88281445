/*
 * An empty lifecycle view model with no state or behaviour of its own.
 */
package com.selvonor.views

import androidx.lifecycle.ViewModel

class DestinationsContainerViewModel : ViewModel()
