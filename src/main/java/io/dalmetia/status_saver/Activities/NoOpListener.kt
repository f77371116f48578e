/*
 * Rating dialog form listener that discards any submitted feedback text.
 */
package io.dalmetia.status_saver.Activities

import com.codemybrainsout.ratingdialog.RatingDialog

object NoOpListener: RatingDialog.Builder.RatingDialogFormListener {
    override fun onFormSubmitted(feedback: String?) {
        //no-op
    }
}
