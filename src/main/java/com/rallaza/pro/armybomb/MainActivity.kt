/*
 * Sets up the app's single activity in portrait with no action bar, starts the Mobile Ads SDK,
 * loads a banner into the adView, and prepares an interstitial ad held in the companion object,
 * where any class in the app can reach it. The interstitial requests a fresh ad each time it is
 * closed, so a new one is ready after every display.
 */
package com.rallaza.pro.armybomb

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity() {

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        supportActionBar?.hide()
        MobileAds.initialize(this) {}

        val adRequest = AdRequest.Builder().build()
        val mAdView: AdView = findViewById(R.id.adView)
        mAdView.loadAd(adRequest)

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                interstitialAd.loadAd(AdRequest.Builder().build())
            }
        }


        // On a freshly created instance the ad is neither loading nor loaded, so this first
        // request always runs.
        if(!interstitialAd.isLoading || !interstitialAd.isLoaded) {
            interstitialAd.loadAd(AdRequest.Builder().build())
        }
    }

    companion object {
        /**
         * Assigned in onCreate, so reading it before the activity is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var interstitialAd: InterstitialAd
        var clicks = 0
    }

}
