/*
 * Checks the light stick screen that turnOn opens: the colours actually drawn on the light, which
 * glitter animation the speed picks and whether it runs, the on/off toggle, and both ways back
 * home. It also checks that the ad bar is hidden there and shown again at home. Native graphics
 * mode lets the light's drawable render to real pixels for sampling.
 */
package com.rallaza.pro.armybomb.ui.lightstick

import android.animation.AnimatorInflater
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.Toolbar
import com.rallaza.pro.armybomb.AppTest
import com.rallaza.pro.armybomb.R
import com.rallaza.pro.armybomb.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNativeAnimatedVectorDrawable
import org.robolectric.shadows.ShadowToast

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LightStickFragmentTest : AppTest() {
    /** The colours drawn on the light's left and right halves. */
    private fun light(): List<Int> {
        // The drawable is rendered at its intrinsic size. It is sampled at mid-height, a quarter
        // and three quarters across, one point inside each half.
        val drawable = view<ImageView>(R.id.light).drawable
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return listOf(bitmap.getPixel(bitmap.width / 4, bitmap.height / 2), bitmap.getPixel(bitmap.width * 3 / 4, bitmap.height / 2))
    }

    private fun glitter() = view<ImageView>(R.id.glitter).drawable as AnimatedVectorDrawable

    /**
     * isStartInitiated reports whether start() has been called on the glitter's animated drawable.
     */
    private fun glitterStarted() = Shadow.extract<ShadowNativeAnimatedVectorDrawable>(glitter()).isStartInitiated

    private fun adBar() = activity.findViewById<View>(R.id.adViewWrap).visibility

    @Test
    fun presetStyleNameAndSpeedShowOnTheLight() {
        val grid = view<GridView>(R.id.colorsGrid)
        // Home state is set directly. Progress 90 falls in the top speed level, so the fast
        // glitter resource is expected.
        grid.performItemClick(grid.getChildAt(4), 4, 4)
        view<TextView>(R.id.editName).text = "Jimin"
        view<SeekBar>(R.id.speedSeekBar).progress = 90
        turnOn()
        assertEquals("Jimin", view<TextView>(R.id.customTextPreview).text.toString())
        assertEquals(listOf(R.array.leftColors, R.array.rightColors).map { activity.resources.getIntArray(it)[4] }, light())
        assertEquals(R.drawable.anim_fast_speed, shadowOf(glitter()).createdFromResId)
        assertTrue(glitterStarted())
        assertEquals(View.GONE, adBar())
    }

    @Test
    fun customStyleShowsInItsColoursWithSlowGlitter() {
        val picker = activity.resources.getIntArray(R.array.pickerColors)
        pick(R.id.chooseLC, 4)
        pick(R.id.chooseRC, 2)
        // Progress 0 is the lowest level, so the slow glitter is expected.
        view<SeekBar>(R.id.speedSeekBar).progress = 0
        turnOn()
        assertEquals(listOf(picker[4], picker[2]), light())
        assertEquals(R.drawable.anim_slow_speed, shadowOf(glitter()).createdFromResId)
    }

    @Test
    fun speedsDifferInDurationAsNamed() {
        val durations = listOf(R.animator.glitter_slow, R.animator.glitter_normal, R.animator.glitter_fast)
            .map { AnimatorInflater.loadAnimator(activity, it).duration }
        // This holds only when the durations strictly fall from slow to fast: sorting them
        // descending and removing duplicates must give back the same list.
        assertEquals(durations.sortedDescending().distinct(), durations)
    }

    @Test
    fun toggleSwitchesTheLightOffAndBackOn() {
        turnOn()
        val chosen = light()
        // Checked means off: the glitter stops and both halves draw 0xFF555555. Unchecking
        // restores the earlier colours and restarts the glitter.
        view<ToggleButton>(R.id.toggle).isChecked = true
        assertFalse(glitterStarted())
        assertEquals(listOf(0xFF555555.toInt(), 0xFF555555.toInt()), light())
        view<ToggleButton>(R.id.toggle).isChecked = false
        assertEquals(chosen, light())
        assertTrue(glitterStarted())
    }

    @Test
    fun toolbarAndSystemBackReturnHomeAndShowTheAdBar() {
        turnOn()
        // Child 0 of the toolbar is taken to be its navigation button.
        view<Toolbar>(R.id.toolbar).getChildAt(0).performClick()
        idle()
        assertTrue(current is HomeFragment)
        assertEquals(View.VISIBLE, adBar())

        turnOn()
        // The reset clears earlier toasts, so the latest toast must come from this back press.
        ShadowToast.reset()
        back()
        assertTrue(current is HomeFragment)
        assertEquals(View.VISIBLE, adBar())
        assertEquals("back", ShadowToast.getTextOfLatestToast())
    }
}
