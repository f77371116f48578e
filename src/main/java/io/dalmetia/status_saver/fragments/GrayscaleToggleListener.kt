/*
 * Shows the image in full color when the switch is checked and in grayscale when it is unchecked,
 * after first passing the new state to the fragment's listener.
 */
package io.dalmetia.status_saver.fragments

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.CompoundButton
import android.widget.ImageView

class GrayscaleToggleListener(
    private val fragment: InstaSaveFragment,
    private val imageView: ImageView
): CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(view: CompoundButton?, isChecked: Boolean) {
        val matrix = ColorMatrix()
        fragment.listener?.onInstaSaveToggled(isChecked)
        if (isChecked){
            // A saturation of 1 keeps the original colors, while 0 removes all color and leaves
            // gray tones.
            matrix.setSaturation(1.0F)
        }else{
            matrix.setSaturation(0.0F)
        }

        imageView.colorFilter = ColorMatrixColorFilter(matrix)
    }
}
