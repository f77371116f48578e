/*
 * Rating dialog listener that logs an empty debug message under MainActivity's tag, ignoring the
 * rating and threshold.
 */
package io.dalmetia.status_saver.Activities

import android.util.Log
import com.codemybrainsout.ratingdialog.RatingDialog

object ProgressLogListener : RatingDialog.Builder.RatingDialogListener{
    override fun onRatingSelected(rating: Float, thresholdCleared: Boolean) {
        Log.d(MainActivity.tag,"")
    }
}
