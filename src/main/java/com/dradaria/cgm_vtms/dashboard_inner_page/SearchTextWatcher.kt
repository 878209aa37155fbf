/*
 * Debounces search input for DashBoardInnerPageActivity: each edit cancels the activity's pending
 * search runnable, and afterTextChanged posts a new one on the activity's searchHandler that calls
 * applyFilter after 900 ms, so only the last edit in a quick burst filters. Filtering is scheduled
 * when the text, ignoring whitespace, is empty or has at least three characters. The clear icon is
 * shown whenever non-whitespace text exists.
 */
package com.dradaria.cgm_vtms.dashboard_inner_page

import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import androidx.core.widget.ContentLoadingProgressBar
import com.dradaria.cgm_vtms.ViewIds
import com.dradaria.cgm_vtms.util.ViewUtils

class SearchTextWatcher(private val activity: DashBoardInnerPageActivity) :
    TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        activity.searchRunnable?.let { activity.searchHandler.removeCallbacks(it) }

        // Whitespace is ignored when counting, so "a b" counts as two characters and "   " counts
        // as empty.
        val noSpacesText = s.toString().filterNot { it.isWhitespace() }

        if (noSpacesText.isNotEmpty()) {
            ViewUtils.show(activity.findViewById<ImageView>(ViewIds.imgClear))
        } else {
            ViewUtils.hide(activity.findViewById<ImageView>(ViewIds.imgClear))
        }
    }


    override fun afterTextChanged(s: Editable) {
        val noSpacesText = s.toString().filterNot { it.isWhitespace() }

        if (noSpacesText.isEmpty()) {
            activity.searchRunnable?.let { activity.searchHandler.removeCallbacks(it)
            }

            activity.searchRunnable = Runnable {
                // Empty input still schedules applyFilter with an empty string, so clearing the
                // box resets the filter after the delay.
                val filter = s.toString().trim { it <= ' ' }
                activity.applyFilter(filter)
            }
            activity.searchHandler.postDelayed(activity.searchRunnable!!, 900)
            ViewUtils.hide(activity.findViewById<ImageView>(ViewIds.imgClear))

        } else if (noSpacesText.length >= 3) {
            activity.searchRunnable?.let {
                activity.searchHandler.removeCallbacks(it)
            }

            activity.searchRunnable = Runnable {
                activity.applyFilter(s.toString().trim { it <= ' ' })
            }
            activity.searchHandler.postDelayed(activity.searchRunnable!!, 900)

        } else {
            // One or two characters, e.g. "ab": the pending search was already cancelled in
            // onTextChanged and none is posted, so only the progress bar is hidden.
            activity.findViewById<ContentLoadingProgressBar>(ViewIds.pbSearch).hide()
        }

        if (noSpacesText.isNotEmpty()) {
            ViewUtils.show(activity.findViewById<ImageView>(ViewIds.imgClear))
        }
    }
}
