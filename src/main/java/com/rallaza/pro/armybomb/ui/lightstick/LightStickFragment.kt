/*
 * Shows a full-screen light-stick preview made of a themed sphere image, an animated glitter
 * overlay and a caption taken from the navigation arguments. The arguments choose the colour
 * either from a numbered CustomLightSphereStyle resource looked up by name or from the 12-entry
 * styles catalogue, and choose the glitter speed from the 3-entry speeds array. A style is applied
 * by loading the sphere drawable through a ContextThemeWrapper built on that style. A toggle
 * switches to the default style with the glitter stopped, and unchecking it restores the chosen
 * style and restarts the glitter. The activity's banner wrapper is hidden while this screen is
 * shown and made visible again on leaving.
 */
package com.rallaza.pro.armybomb.ui.lightstick

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.findNavController
import com.rallaza.pro.armybomb.R

class LightStickFragment : Fragment() {

    private lateinit var lightStickViewModel: LightStickViewModel
    /**
     * Indexed by the styleCatalog argument, so valid values are 0 to 11; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    private val styles : IntArray = intArrayOf(R.style.LightSphereStyle1, R.style.LightSphereStyle2, R.style.LightSphereStyle3, R.style.LightSphereStyle4, R.style.LightSphereStyle5, R.style.LightSphereStyle6, R.style.LightSphereStyle7, R.style.LightSphereStyle8, R.style.LightSphereStyle9, R.style.LightSphereStyle10, R.style.LightSphereStyle11, R.style.LightSphereStyle12)
    /**
     * Indexed by the speed argument: 0 is slow, 1 normal, 2 fast.
     */
    private val speeds : IntArray = intArrayOf(R.drawable.anim_slow_speed, R.drawable.anim_normal_speed, R.drawable.anim_fast_speed)

    @SuppressLint("WrongConstant")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        lightStickViewModel = ViewModelProviders.of(this).get(LightStickViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_lightstick, container, false)

        // The wrapper sits in the activity's layout, not this fragment's; if it is absent,
        // assigning it to a non-null LinearLayout throws.
        var adViewWrap : LinearLayout = requireActivity().findViewById(R.id.adViewWrap)
            adViewWrap.visibility = View.GONE

        val textPreview: TextView = root.findViewById(R.id.customTextPreview)
            // A missing key gives null, which leaves the preview empty.
            textPreview.text = arguments?.getString("lightSphereText")

        // Remembered so the toggle's unchecked branch can put the chosen style back.
        var styleRes : Int = R.style.DefaultLightSphereStyle

        // The !! throws when the fragment has no arguments; a missing key alone reads as false and
        // falls to the catalogue branch.
        if(arguments?.getBoolean("useCustomStyle")!!) {
            val styleCustom: String = arguments?.getString("styleCustom")!!
            // For example, styleCustom "3" gives "CustomLightSphereStyle3", looked up as a style
            // in the app package; text that is not an integer makes parseInt throw
            // NumberFormatException.
            val contextImg: Context = ContextThemeWrapper(activity, getResourceId("CustomLightSphereStyle"+Integer.parseInt(styleCustom), "style", activity?.packageName))
            styleRes = getResourceId("CustomLightSphereStyle"+Integer.parseInt(styleCustom), "style", activity?.packageName)

            // Loading img_app_lightsphere against the wrapped theme is what gives the image the
            // chosen style's colours.
            ResourcesCompat.getDrawable(resources, R.drawable.img_app_lightsphere, contextImg.theme).also {
                root.findViewById<ImageView>(R.id.light).setImageDrawable(it)
            }
        } else {
            val styleCatalog: Int = arguments?.getInt("styleCatalog")!!
            // For example, styleCatalog 0 selects LightSphereStyle1.
            val contextImg: Context = ContextThemeWrapper(activity, styles[styleCatalog])
            styleRes = styles[styleCatalog]

            ResourcesCompat.getDrawable(resources, R.drawable.img_app_lightsphere, contextImg.theme).also {
                root.findViewById<ImageView>(R.id.light).setImageDrawable(it)
            }
        }

        // For example, speed 2 loads anim_fast_speed; the cast fails if that drawable is not an
        // AnimatedVectorDrawable.
        val glitterAnimation = AppCompatResources.getDrawable(requireContext(), speeds[arguments?.getInt("speed")!!]) as AnimatedVectorDrawable
            root.findViewById<ImageView>(R.id.glitter).setImageDrawable(glitterAnimation)
            glitterAnimation.start()

        val buttonToggle = root.findViewById<ToggleButton>(R.id.toggle)
            // Checked shows the default style with the glitter stopped.
            buttonToggle.setOnCheckedChangeListener { compoundButton, isChecked ->
                when(isChecked) {
                    true -> {
                        glitterAnimation.stop()
                        val context: Context = ContextThemeWrapper(activity, R.style.DefaultLightSphereStyle)

                        ResourcesCompat.getDrawable(resources, R.drawable.img_app_lightsphere, context.theme).also {
                            // requireView() returns the view this method builds, since the
                            // listener only fires after the view exists.
                            requireView().findViewById<ImageView>(R.id.light).setImageDrawable(it)
                        }
                    }
                    false -> {
                        val context: Context = ContextThemeWrapper(activity, styleRes)

                        ResourcesCompat.getDrawable(resources, R.drawable.img_app_lightsphere, context.theme).also {
                            requireView().findViewById<ImageView>(R.id.light).setImageDrawable(it)
                        }

                        // Restarts the same glitter drawable that the checked branch stopped.
                        glitterAnimation.start()
                    }
                }
            }

        val toolbar : Toolbar = root.findViewById(R.id.toolbar)
            toolbar.setNavigationOnClickListener {
                // Shows the banner wrapper again before going back to the home destination.
                var adViewWrap : LinearLayout = requireActivity().findViewById(R.id.adViewWrap)
                    adViewWrap.visibility = View.VISIBLE
                    root.findNavController().navigate(R.id.action_nav_to_home_fragment)
            }

        return root
    }

    /**
     * getIdentifier returns 0, not -1, when no resource has that name, so -1 appears only if the
     * lookup throws.
     */
    fun getResourceId(pVariableName: String, pResourcename: String, pPackageName: String?): Int {
        return try {
            this.resources.getIdentifier(pVariableName, pResourcename, pPackageName)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Restores the banner wrapper whenever the fragment is destroyed, which covers exits that
        // bypass the toolbar handler.
        var adViewWrap : LinearLayout = requireActivity().findViewById(R.id.adViewWrap)
            adViewWrap.visibility = View.VISIBLE

        Toast.makeText(activity, "back", Toast.LENGTH_SHORT).show()
    }
}
