/*
 * Lets the user choose a two-color gradient style, set a short name and a speed, and then opens
 * the light-stick screen with those choices. The style can come from a catalog grid or from two
 * color pickers. One Bundle is created in onCreateView and captured by every listener. Grid taps,
 * picker choices and the start button each write keys into it, so later writes replace earlier
 * ones, and the navigate call sends whatever has built up. The toolbar opens an info dialog or a
 * settings bottom sheet. The key the sheet reports comes back through onItemSelected and starts a
 * share chooser or a custom tab.
 */
package com.rallaza.pro.armybomb.ui.home

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController

import com.rallaza.pro.armybomb.MainActivity
import com.rallaza.pro.armybomb.R
import com.rallaza.pro.armybomb.components.SettingsBottomSheet

import dev.sasikanth.colorsheet.ColorSheet

class HomeFragment : Fragment(), SettingsBottomSheet.BottomSheetListener {

    /**
     * Scoped to the hosting activity, so every fragment that asks with the same activity gets the
     * same instance.
     */
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Built in onCreateView and used later by showInfo and onItemSelected. Its custom tabs have a
     * toolbar in the primary color and a URL bar that hides on scroll.
     */
    private lateinit var browserIntent: CustomTabsIntent

    /**
     * These arrays run in parallel: grid position i shows a gradient from leftColors[i] to
     * rightColors[i]. The size of leftColors sets the grid count, so rightColors needs at least as
     * many entries.
     */
    lateinit var leftColors: IntArray
    lateinit var rightColors: IntArray

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        homeViewModel =
                ViewModelProviders.of(requireActivity()).get(HomeViewModel::class.java)

        val root = inflater.inflate(R.layout.fragment_home, container, false)

        // This Bundle is shared by all the listeners below and later passed as navigation
        // arguments. It lives as long as this view, so keys stay set between taps. If the user
        // never touches the grid or the pickers, useCustomStyle and both style keys are absent.
        val data = Bundle()
        leftColors = resources.getIntArray(R.array.leftColors)
        rightColors = resources.getIntArray(R.array.rightColors)

        browserIntent = CustomTabsIntent.Builder()
            .setToolbarColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            .enableUrlBarHiding()
            .build()

        root.findViewById<GridView>(R.id.colorsGrid).adapter = GridAdapter(requireContext())
        root.findViewById<GridView>(R.id.colorsGrid).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Tapping the third tile (position 2) previews leftColors[2] to rightColors[2] and
                // stores styleCatalog = 2. Any earlier styleCustom string stays in the bundle, and
                // useCustomStyle = false marks the catalog choice as the one in effect.
                val colors = intArrayOf(leftColors[position], rightColors[position])

                val gradientDrawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    colors
                )
                gradientDrawable.cornerRadius = 10.0f

                requireView().findViewById<View>(R.id.stylePreviewBox).background = gradientDrawable
                data.putBoolean("useCustomStyle", false)
                data.putInt("styleCatalog", position)
            }
        }

        root.findViewById<ImageButton>(R.id.turnOn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // Show an interstitial ad on every third tap
                Log.d("INTERSTITIAL", MainActivity.clicks.toString())
                // The counter is static on MainActivity and goes up before the check, so taps 3, 6
                // and 9 show the ad. The log line prints the value from before the increment.
                MainActivity.clicks++
                if(MainActivity.clicks % 3 == 0){
                    MainActivity.interstitialAd.show()
                }

                // Reads the name shown on editName, which the updateName dialog sets.
                data.putString("lightSphereText", root.findViewById<TextView>(R.id.editName).text.toString())

                // Progress falls into three buckets: 0 to 32 gives 0, 33 to 65 gives 1, and 66 and
                // up gives 2. For example, progress 50 stores speed 1.
                val progress = root.findViewById<SeekBar>(R.id.speedSeekBar).progress
                when {
                    progress < 33 -> {
                        data.putInt("speed", 0)
                    }
                    progress < 66 -> {
                        data.putInt("speed", 1)
                    }
                    else -> {
                        data.putInt("speed", 2)
                    }
                }

                // Passes the accumulated bundle as the destination's arguments.
                root.findNavController().navigate(R.id.action_nav_to_lightstick_fragment, data)
            }
        })

        root.findViewById<TextView>(R.id.chooseLC).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Left-color picker. The chosen color paints chooseLC, and the right color is read
                // back from chooseRC's background, cast to ColorDrawable. styleCustom joins the
                // 1-based positions of both colors in pickerColors, so a left color at index 2 and
                // a right color at index 4 give "35".
                ColorSheet().colorPicker(
                    colors = resources.getIntArray(R.array.pickerColors),
                    listener = { color ->
                        root.findViewById<TextView>(R.id.chooseLC).setBackgroundColor(color)
                        val rc = root.findViewById<TextView>(R.id.chooseRC)
                        val rcColor = (rc.background as ColorDrawable).color

                        val colors = intArrayOf(color, rcColor)

                        val gradientDrawable = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            colors
                        )
                        gradientDrawable.cornerRadius = 10.0f

                        requireView().findViewById<View>(R.id.stylePreviewBox).background = gradientDrawable
                        data.putBoolean("useCustomStyle", true)
                        data.putString("styleCustom", "${resources.getIntArray(R.array.pickerColors).indexOf(color) + 1}${resources.getIntArray(R.array.pickerColors).indexOf(rcColor) + 1}")
                    })
                    .show(parentFragmentManager)

            }
        })

        root.findViewById<TextView>(R.id.chooseRC).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Mirrors the left picker with the roles swapped: the chosen color becomes the
                // right end and chooseLC's background supplies the left. styleCustom still lists
                // left before right.
                ColorSheet().colorPicker(
                    colors = resources.getIntArray(R.array.pickerColors),
                    listener = { color ->
                        root.findViewById<TextView>(R.id.chooseRC).setBackgroundColor(color)
                        val lc = root.findViewById<TextView>(R.id.chooseLC)
                        val lcColor = (lc.background as ColorDrawable).color

                        val colors = intArrayOf(lcColor, color)

                        val gradientDrawable = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            colors
                        )
                        gradientDrawable.cornerRadius = 10.0f

                        requireView().findViewById<View>(R.id.stylePreviewBox).background = gradientDrawable
                        data.putBoolean("useCustomStyle", true)
                        data.putString("styleCustom", "${resources.getIntArray(R.array.pickerColors).indexOf(lcColor) + 1}${resources.getIntArray(R.array.pickerColors).indexOf(color) + 1}")
                    })
                    .show(parentFragmentManager)
            }
        })
        root.findViewById<TextView>(R.id.editName).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                updateName()
            }
        })

        root.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when(item.itemId) {
                    R.id.infoMenuItem -> showInfo()
                    // The sheet is shown in childFragmentManager, so this fragment becomes its
                    // parent fragment, which implements BottomSheetListener.
                    R.id.settingsMenuItem -> SettingsBottomSheet().show(childFragmentManager, null)
                }
                // Returns true for every item, including ids not matched above, so each click is
                // reported as handled.
                return true
            }
        })

        return root
    }

    /**
     * Declared inner so it can read leftColors, rightColors and the fragment's view.
     */
    private inner class GridAdapter(var context: Context) : BaseAdapter() {
        /**
         * Creates a fresh ImageView on every call and ignores the recycled view argument.
         * requireView only works after onCreateView has returned and the view is attached, which
         * is the case when the grid lays out its items.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val imageView = ImageView(context)

            val colors = intArrayOf(leftColors[position], rightColors[position])

            val gradientDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                colors
            )
            gradientDrawable.cornerRadius = 25.0f

            // Sets a half-opacity black touch ripple. With a null mask, the ripple is bounded by
            // the gradient content.
            val rippleColor = ColorStateList.valueOf(Color.parseColor("#80000000"))

            imageView.background = RippleDrawable(rippleColor, gradientDrawable, null)

            // Makes each tile a square whose side is the grid's column width.
            imageView.layoutParams = LinearLayout.LayoutParams(requireView().findViewById<GridView>(R.id.colorsGrid).columnWidth, requireView().findViewById<GridView>(R.id.colorsGrid).columnWidth)

            return imageView
        }

        /**
         * Returns only the left color. The click handler uses the position, not this item.
         */
        override fun getItem(position: Int): Any {
            return leftColors[position]
        }

        override fun getCount(): Int {
            return leftColors.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    /**
     * Opens an info dialog whose link closes the dialog and then opens the site in a custom tab.
     * The dialog is created before the listener is set so the listener can dismiss it.
     */
    private fun showInfo() {
        // Get the layout inflater
        val inflater = layoutInflater
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val view = inflater.inflate(R.layout.dialog_info, null)
        val builder = AlertDialog.Builder(activity as Context)
        builder.setView(view)
        val dialog = builder.create()

        view.findViewById<TextView>(R.id.infoLink).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
                browserIntent.launchUrl(activity as Context, Uri.parse("https://app-site.example/"))
            }
        })

        dialog.show()
    }

    private fun updateName() {
        // Get the layout inflater
        val inflater = layoutInflater
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        val view = inflater.inflate(R.layout.dialog_updatename, null)
        val builder = AlertDialog.Builder(activity as Context)
        builder.setView(view)

        val input = view.findViewById<EditText>(R.id.editNameText)
        // Returns an empty replacement, rejecting the whole inserted chunk, when any character in
        // it is not a letter. Returning null keeps the text as typed. Typing or pasting "ab1"
        // inserts nothing, while "abc" goes through.
        val filter =
            InputFilter { source, start, end, _, _, _ ->
                for (i in start until end) {
                    if (!Character.isLetter(source[i])) {
                        return@InputFilter ""
                    }
                }
                null
            }
        // The letter check runs first, then LengthFilter caps the field at 9 characters.
        input.filters = arrayOf<InputFilter>(filter, InputFilter.LengthFilter(9))

        val dialog = builder.create()

        view.findViewById<ImageButton>(R.id.closeAD).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })

        // Applies the name only on this button; closing with closeAD leaves editName unchanged.
        view.findViewById<Button>(R.id.update).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Copies the input as it stands, so an empty input gives an empty name, which the
                // start button then sends as lightSphereText.
                requireView().findViewById<TextView>(R.id.editName).text = input.text
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    override fun onItemSelected(v: String) {
        // Keys come from SettingsBottomSheet. An unknown key does nothing.
        when(v) {
            "share" -> {
                // Each branch starts an activity. Share sends plain text through a system chooser;
                // the other keys open pages in custom tabs via browserIntent.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"

                val shareSubject = "Light Stick Pro"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)

                val shareBody = "https://play.google.com/store/apps/details?id=com.rallaza.pro.armybomb"
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)

                startActivity(Intent.createChooser(sharingIntent, "Share Light Stick Pro"))
            }
            "policy" -> {
                browserIntent.launchUrl(activity as Context, Uri.parse("https://app-site.example/"))
            }
            "rate" -> {
                browserIntent.launchUrl(activity as Context, Uri.parse("https://play.google.com/store/apps/details?id=com.rallaza.pro.armybomb"))
            }
            "ourApps" -> {
                browserIntent.launchUrl(activity as Context, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"))
            }
        }
    }
}
