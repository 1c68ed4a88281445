/*
 * Declares an Android ViewModel that has no state or behavior.
 */
package com.selvonor.views

import androidx.lifecycle.ViewModel

class AccountViewModel : ViewModel() {

}
