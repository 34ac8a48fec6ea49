/*
 * Shows a privacy policy page in a WebView, with a progress bar that tracks the load and hides
 * when the page finishes. JavaScript is enabled and caching is off, and clicked links open inside
 * the same WebView.
 */
package com.peldevo.proxy.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.peldevo.proxy.databinding.ActivityPolicyBinding

class PolicyActivity : AppCompatActivity() {
    private lateinit var mBinding: ActivityPolicyBinding

    companion object {
        fun actionStart(activity: Activity) {
            val intent = Intent(activity, PolicyActivity::class.java)
            // The request code is fixed at 0, so callers cannot tell this result apart from other
            // results that also use code 0.
            activity.startActivityForResult(intent, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityPolicyBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        val settings = mBinding.webView.settings
        settings.javaScriptEnabled = true
        // With LOAD_NO_CACHE, every load fetches from the network and ignores cached copies.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        mBinding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The bar is shown from the moment a page starts loading until onPageFinished
                // hides it.
                mBinding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                mBinding.progressBar.visibility = View.GONE
            }

            // The URL is loaded in this same view, and returning true tells the WebView the
            // navigation is already handled.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        mBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress runs from 0 to 100 and is copied straight into the bar.
                mBinding.progressBar.progress = newProgress
            }
        }
        mBinding.webView.loadUrl("https://www.policy-site.example/privacy-policy")
        mBinding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }
}
