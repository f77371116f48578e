/*
 * Draws the button as usual, then paints its content description centred over it in white 12sp
 * text; with no description, only the button is drawn.
 */
package io.dalmetia.status_saver

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageButton

/**
 * An ImageButton whose plain placeholder background carries its content description as a word.
 */
class LabeledImageButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        // Converts 12 scaled pixels to pixels so the text follows the user's font size; a
        // scaledDensity of 2 gives 24.
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val label = contentDescription ?: return
        // Subtracting ascent and descent centres the text vertically: height 100, ascent -11 and
        // descent 3 put the baseline at 54.
        canvas.drawText(label.toString(), width / 2f, (height - paint.ascent() - paint.descent()) / 2, paint)
    }
}
