/*
 * Small UI helpers shared by the screens: a one-button alert raised on an Activity, plus keyboard
 * hiding and snackbars that act through a Fragment's root view. Both fragment helpers return
 * without doing anything when the fragment has no view, so calling them before onCreateView or
 * after onDestroyView is harmless.
 */
package com.selvonor

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/**
 * A plain alert with one OK button. Call it on the main thread.
 */
fun showAlert(activity: Activity, title: String?, message: String?) {
    // A null listener on the positive button still dismisses the dialog when OK is tapped.
    AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton("OK", null)
        .show()
}

// Closes the soft keyboard over this fragment's window.
fun Fragment.hideKeyboard() {
    val view = view ?: return
    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

// A long snackbar at the bottom of the fragment's view; nothing when the view is gone.
fun showSnackBar(fragment: Fragment, message: String) {
    val view = fragment.view ?: return
    Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
}
