package io.dalmetia.status_saver.Activities

import android.util.Log
import com.codemybrainsout.ratingdialog.RatingDialog

object ProgressLogListener : RatingDialog.Builder.RatingDialogListener{
    override fun onRatingSelected(p0: Float, p1: Boolean) {
        // Logs an empty message; both arguments are ignored.
        Log.d(MainActivity.tag,"")
    }
}
