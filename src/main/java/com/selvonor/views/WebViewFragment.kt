/*
 * A full-screen web page with its own toolbar. viewModel must be set before the view is created.
 * onViewCreated first wires the back arrow to the activity's back handling, then applies the view
 * model's JavaScript setting and loads its URL.
 */
package com.selvonor.views

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.selvonor.R
import com.selvonor.databinding.WebViewFragmentBinding

/**
 * Shows viewModel's page. Links open inside the view; the toolbar's back arrow goes back.
 */
class WebViewFragment : Fragment() {
    internal var viewModel: WebViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return WebViewFragmentBinding.inflate(inflater, container, false).root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = WebViewFragmentBinding.bind(view)

        binding.toolbar.setNavigationIcon(R.drawable.arrow_back)
        // SRC_ATOP tints the arrow with textPrimary, keeping its shape and replacing its colour.
        binding.toolbar.navigationIcon?.setColorFilter(resources.getColor(R.color.textPrimary, null), PorterDuff.Mode.SRC_ATOP)
        binding.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Without a view model the toolbar still works, but the web view loads nothing and stays
        // blank.
        val viewModel = viewModel ?: return
        binding.webView.settings.javaScriptEnabled = viewModel.enableJS
        // A plain WebViewClient keeps followed links in this view instead of a browser.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(viewModel.url)
    }
}
