/*
 * Checks MainActivity's launch state and how it reloads its interstitial, using the static
 * MainActivity.interstitialAd that AppTest's launch has already created. The second test swaps
 * that field before firing the old listener's close callback.
 */
package com.rallaza.pro.armybomb

import android.content.pm.ActivityInfo
import android.view.View
import com.google.android.gms.ads.InterstitialAd
import com.rallaza.pro.armybomb.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MainActivityTest : AppTest() {
    @Test
    fun launchShowsHomeWithAdBarAndRequestsInterstitial() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertFalse(activity.supportActionBar!!.isShowing)
        assertTrue(current is HomeFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adViewWrap).visibility)
        assertEquals("ca-app-pub-0000000000000000/0000000000", MainActivity.interstitialAd.adUnitId)
        assertTrue(MainActivity.interstitialAd.isLoading)
    }

    @Test
    fun closedInterstitialRequestsTheNext() {
        // The listener is taken from the first ad before the swap, so the next ad loading
        // afterwards shows that onAdClosed loads whatever the static field holds at that moment.
        val listener = MainActivity.interstitialAd.adListener
        val next = InterstitialAd(activity)
        next.adUnitId = MainActivity.interstitialAd.adUnitId
        MainActivity.interstitialAd = next
        listener.onAdClosed()
        assertTrue(next.isLoading)
    }
}
