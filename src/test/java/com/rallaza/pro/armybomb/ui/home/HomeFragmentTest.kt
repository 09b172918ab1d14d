/*
 * Drives the home screen through AppTest's helpers: colour choice by grid cell or sheet swatch,
 * the name dialog, the speed bar, the interstitial count and the toolbar menus. Most choices are
 * read back from the arguments the light stick screen receives through turnOn. These tests
 * therefore fix which piece of home state reaches that screen, and under which argument key.
 */
package com.rallaza.pro.armybomb.ui.home

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.rallaza.pro.armybomb.AppTest
import com.rallaza.pro.armybomb.MainActivity
import com.rallaza.pro.armybomb.R
import com.rallaza.pro.armybomb.components.SettingsBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeFragmentTest : AppTest() {
    /**
     * Preview backgrounds are two-colour gradients; as a list they read [left, right], so they
     * compare directly with the colour arrays.
     */
    private fun colors(background: Drawable) = (background as GradientDrawable).colors!!.toList()
    private fun menu(item: Int) = view<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)

    @Test
    fun gridCellPreviewsItsColoursAndWinsOverAnEarlierCustomPick() {
        val left = activity.resources.getIntArray(R.array.leftColors)
        val right = activity.resources.getIntArray(R.array.rightColors)
        val grid = view<GridView>(R.id.colorsGrid)
        // Each of the twelve cells previews leftColors[i] and rightColors[i] in layer 0 of its
        // ripple background.
        assertEquals(12, grid.childCount)
        for (i in 0 until 12) {
            assertEquals(listOf(left[i], right[i]), colors((grid.getChildAt(i).background as RippleDrawable).getDrawable(0)))
        }
        // A custom pick comes first, then a grid tap. The later grid choice must turn
        // useCustomStyle off and send position 4 as styleCatalog.
        pick(R.id.chooseLC, 2)
        grid.performItemClick(grid.getChildAt(4), 4, 4)
        assertEquals(listOf(left[4], right[4]), colors(view<View>(R.id.stylePreviewBox).background))
        val args = turnOn().requireArguments()
        assertFalse(args.getBoolean("useCustomStyle"))
        assertEquals(4, args.getInt("styleCatalog"))
    }

    @Test
    fun customColoursPreviewAndNameTheirPickerIndexesOverAnEarlierGridPick() {
        val picker = activity.resources.getIntArray(R.array.pickerColors)
        val grid = view<GridView>(R.id.colorsGrid)
        // The reverse order: a grid pick, then two swatches. The custom colours must win and drive
        // both the button colour and the preview.
        grid.performItemClick(grid.getChildAt(1), 1, 1)
        pick(R.id.chooseLC, 1)
        pick(R.id.chooseRC, 2)
        assertEquals(picker[1], (view<View>(R.id.chooseLC).background as ColorDrawable).color)
        assertEquals(listOf(picker[1], picker[2]), colors(view<View>(R.id.stylePreviewBox).background))
        val args = turnOn().requireArguments()
        assertTrue(args.getBoolean("useCustomStyle"))
        // The two chosen picker indexes travel as one string: left swatch 1 and right swatch 2
        // arrive as "23".
        assertEquals("23", args.getString("styleCustom"))
    }

    @Test
    fun nameDialogTakesLettersOnlyUpToNineAndUpdateCopiesIt() {
        view<View>(R.id.editName).performClick()
        var dialog = ShadowDialog.getLatestDialog()
        val refused = dialog.findViewById<EditText>(R.id.editNameText)
        refused.text.append("Tae")
        // The append that holds a digit is dropped whole, letter included, so the field keeps
        // "Tae".
        refused.text.append("V1")
        assertEquals("Tae", refused.text.toString())
        // closeAD dismisses without copying, so the label keeps its default "ARMY".
        dialog.findViewById<View>(R.id.closeAD).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("ARMY", view<TextView>(R.id.editName).text.toString())

        view<View>(R.id.editName).performClick()
        dialog = ShadowDialog.getLatestDialog()
        // Eleven letters go in; only the first nine survive. Update then copies them to the home
        // label and to the lightSphereText argument.
        dialog.findViewById<EditText>(R.id.editNameText).text.append("TaehyungKim")
        dialog.findViewById<View>(R.id.update).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("TaehyungK", view<TextView>(R.id.editName).text.toString())
        assertEquals("TaehyungK", turnOn().requireArguments().getString("lightSphereText"))
    }

    @Test
    fun speedBarMapsToThreeLevels() {
        // Boundary pairs: progress up to 32 gives speed 0, 33 through 65 gives 1, and 66 and above
        // gives 2. back() returns home so the next pass can turn on again.
        for ((progress, speed) in listOf(32 to 0, 33 to 1, 65 to 1, 66 to 2)) {
            view<SeekBar>(R.id.speedSeekBar).progress = progress
            assertEquals(speed, turnOn().requireArguments().getInt("speed"))
            back()
        }
    }

    @Test
    fun everyThirdTurnOnShowsTheInterstitial() {
        // Both counters are statics that outlive a single test, so they are zeroed before
        // counting.
        MainActivity.clicks = 0
        ShadowInterstitialAd.shown = 0
        val shown = (1..6).map {
            turnOn()
            back()
            ShadowInterstitialAd.shown
        }
        // These are the running show() totals after each of six turn-ons: the ad appears on the
        // third and the sixth only.
        assertEquals(listOf(0, 0, 1, 1, 1, 2), shown)
    }

    @Test
    fun infoLinkClosesTheDialogAndOpensTheSite() {
        menu(R.id.infoMenuItem)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.infoLink).performClick()
        assertFalse(dialog.isShowing)
        // nextStartedActivity pops the start intent that the shadow recorded.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://app-site.example/", intent.dataString)
    }

    @Test
    fun settingsItemsShareOrOpenTheirAddressAndCloseTheSheet() {
        val home = current as HomeFragment
        fun tap(item: Int): Intent? {
            menu(R.id.settingsMenuItem)
            idle()
            // The settings sheet must be home's only child fragment. Once an item is tapped, the
            // list is empty, which shows the sheet dismissed itself.
            val sheet = home.childFragmentManager.fragments.single() as SettingsBottomSheet
            assertTrue(sheet.dialog!!.isShowing)
            sheet.requireView().findViewById<View>(item).performClick()
            idle()
            assertTrue(home.childFragmentManager.fragments.isEmpty())
            return shadowOf(activity).nextStartedActivity
        }
        val store = "https://play.google.com/store/apps/details?id=com.rallaza.pro.armybomb"
        val chooser = tap(R.id.share)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Light Stick Pro", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(store, send.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(store, tap(R.id.rate)!!.dataString)
        assertEquals("https://app-site.example/", tap(R.id.policy)!!.dataString)
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", tap(R.id.ourApps)!!.dataString)
        // closeBS only dismisses the sheet; it starts no activity.
        assertNull(tap(R.id.closeBS))
        // An unrecognised item key is ignored and starts nothing.
        home.onItemSelected("unknown")
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
