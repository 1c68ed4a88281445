package com.selvonor

import android.content.Intent
import android.content.SharedPreferences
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
        handleDeepLink(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeepLink(intent)
    }

    override fun onBackPressed() {
        appCoordinator.onBackPressed()
    }

    /**
     * A link's query parameters go to the coordinator under their own names, posted so the first
     * screen is in place first.
     */
    private fun handleDeepLink(intent: Intent?) {
        val uri = intent?.data ?: return
        val data = JSONObject()
        for (name in uri.queryParameterNames) {
            data.put(name, uri.getQueryParameter(name))
        }
        Handler(mainLooper).post { appCoordinator.handleDeepLink(data) }
    }

    companion object {
        // Set in onCreate; read by GSScoreCategory and GSUser.
        lateinit var sharedPreferences: SharedPreferences
    }
}
