/*
 * LiveData that tracks the default network only while it is observed. onActive posts the current
 * state and then registers the callback, and onInactive unregisters it, so no callback is held
 * while nobody listens.
 */
package com.selvonor.models

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData

/**
 * Emits whether the device has a network, while observed. The first value is the state at the
 * moment observing starts.
 */
class GSConnectivityWatcher(private val context: Context) : LiveData<Boolean>() {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // postValue is used rather than setValue because network callbacks arrive off the main
            // thread; observers still receive the value on the main thread.
            postValue(true)
        }

        override fun onLost(network: Network) {
            postValue(false)
        }
    }

    override fun onActive() {
        postValue(isNetworkAvailable(context))
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onInactive() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }

    companion object {
        /**
         * Usable without observing, for a one-off check; it is true only when there is an active
         * network that reports itself connected.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
    }
}
