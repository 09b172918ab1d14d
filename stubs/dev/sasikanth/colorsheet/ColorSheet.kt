// Stand-in for the ColorSheet library, which no registry serves: a bottom sheet showing the given
// colours as swatches; a tap hands that colour to the listener and closes the sheet.
package dev.sasikanth.colorsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ColorSheet : BottomSheetDialogFragment() {
    private var colors = IntArray(0)
    private var listener: (Int) -> Unit = {}

    fun colorPicker(colors: IntArray, listener: (Int) -> Unit): ColorSheet {
        this.colors = colors
        this.listener = listener
        return this
    }

    fun show(fragmentManager: FragmentManager) = show(fragmentManager, "ColorSheet")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val swatches = LinearLayout(requireContext())
        val size = (56 * resources.displayMetrics.density).toInt()
        for (color in colors) {
            val swatch = View(requireContext())
            swatch.setBackgroundColor(color)
            swatch.setOnClickListener {
                listener(color)
                dismiss()
            }
            swatches.addView(swatch, LinearLayout.LayoutParams(0, size, 1f))
        }
        return swatches
    }
}
