package com.rallaza.pro.armybomb

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Launches MainActivity and drives the app through its nav host as a user would. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AppTest.ShadowInterstitialAd::class], instrumentedPackages = ["com.google.android.gms.ads"])
abstract class AppTest {
    lateinit var activity: MainActivity
    val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    val current: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!

    @Before
    fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun back() {
        activity.onBackPressed()
        idle()
    }

    fun <T : View> view(id: Int): T = current.requireView().findViewById(id)

    /** Taps the home screen's turn-on button and returns the light stick screen it opened. */
    fun turnOn(): Fragment {
        view<View>(R.id.turnOn).performClick()
        idle()
        assertEquals(R.id.nav_lightstick, host.navController.currentDestination!!.id)
        return current
    }

    /** Opens the colour sheet from a home colour button and taps its swatch at [index]. */
    fun pick(button: Int, index: Int) {
        view<View>(button).performClick()
        idle()
        val sheet = host.childFragmentManager.findFragmentByTag("ColorSheet") as DialogFragment
        (sheet.requireView() as ViewGroup).getChildAt(index).performClick()
        idle()
        assertNull(host.childFragmentManager.findFragmentByTag("ColorSheet"))
    }

    /** Counts the interstitial's show() calls; the real SDK shows nothing here, as no ad loads. */
    @Implements(InterstitialAd::class)
    class ShadowInterstitialAd {
        @Implementation
        fun show() {
            shown++
        }

        companion object {
            var shown = 0
        }
    }
}
