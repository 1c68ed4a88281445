package com.selvonor.views

import androidx.lifecycle.ViewModel

/**
 * The page a WebViewFragment shows. JavaScript stays off unless enableJS is true.
 */
class WebViewModel(val url: String, val enableJS: Boolean = false) : ViewModel()
