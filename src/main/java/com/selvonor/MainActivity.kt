package com.selvonor

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import com.selvonor.coordinators.AppCoordinator
import com.selvonor.models.GSAnalytics
import org.json.JSONObject

/**
 * The only activity. The coordinators put every screen into R.id.root_layout.
 */
class MainActivity : FragmentActivity() {

    private lateinit var appCoordinator: AppCoordinator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        sharedPreferences = getPreferences(MODE_PRIVATE)
        GSAnalytics.instantiate(this)
        appCoordinator = AppCoordinator(this)
        handleDeepLink(intent, LINK_SESSION_START_MS)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    override fun onBackPressed() {
        appCoordinator.onBackPressed()
    }

    /**
     * A link's query parameters go to the coordinator under their own names. The link service
     * hands a link that starts the app on only once its session has started, after the first
     * screen (and its map) is up; a link to the open app goes on at once.
     */
    private fun handleDeepLink(intent: Intent?, delayMillis: Long = 0) {
        val uri = intent?.data ?: return
        val data = JSONObject()
        // Read from the query as written: getQueryParameter misses a name written with a plain `$`.
        for (pair in uri.encodedQuery.orEmpty().split('&')) {
            val (name, value) = pair.split('=', limit = 2).map { Uri.decode(it.replace('+', ' ')) } + ""
            if (name.isNotEmpty() && !data.has(name)) data.put(name, value)
        }
        Handler(mainLooper).postDelayed({ appCoordinator.handleDeepLink(data) }, delayMillis)
    }

    companion object {
        // Like the coordinator's deferred link action, which also waits 2 s for the map.
        private const val LINK_SESSION_START_MS = 2000L

        // Set in onCreate; read by GSScoreCategory and GSUser.
        lateinit var sharedPreferences: SharedPreferences
    }
}
