/*
 * Runs a search screen driven by speech. onStart installs a recognition callback that launches the
 * platform speech recognizer with the free-form model. onActivityResult puts the first recognized
 * phrase into the leanback search fragment and submits it. When a deep link is present,
 * recognition starts on its own once onStart returns.
 */
package com.symerex.client.connect.tv.search

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.leanback.widget.SpeechRecognitionCallback
import com.symerex.client.connect.core.log.EventLogger

class VoiceSearchFragment: SearchFragment() {
    override fun getScreenName(): String {
        return "Search with Voice"
    }

    override fun onStart() {
        super.onStart()
        searchView?.updateOverlay()

        searchView?.searchEditText?.contentDescription = " "

        val fragment = searchSupportFragment
        if (fragment != null) {
            val callback = SpeechRecognitionCallback {
                val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                // 16 is the request code that onActivityResult matches on.
                startActivityForResult(speechIntent, 16)
            }
            fragment.setSpeechRecognitionCallback(callback)
        }

        val deeplinkAction = flowAction
        if (deeplinkAction != null) {
            // Processing the deep link on load
            handler.post { searchView?.searchBar?.startRecognition() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 16) {
            EventLogger.getInstance().logDebug("SearchFragment", "REQUEST_SPEECH result code, got data {}", data)

            if (resultCode == Activity.RESULT_OK) {
                searchView?.hideOverlay()

                val fragment = searchSupportFragment
                if (fragment != null) {
                    // A successful result with null data throws here; an empty result list leaves
                    // the query unchanged.
                    val speech_result = data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    if (speech_result != null && speech_result.size > 0) {
                        // The true flag submits the phrase as well as filling the search box.
                        fragment.setSearchQuery(speech_result[0], true)
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }
}
