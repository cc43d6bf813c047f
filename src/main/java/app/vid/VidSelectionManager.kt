/*
 * Keeps the user's chosen VID in shared preferences and tells listeners when a choice is made.
 * saveSelectedVid stores the VID as JSON under vid_selected_data and sets is_vid_selected to true.
 * reset removes that data and sets the flag back to false. getSelectedVidName reads the stored VID
 * back.
 */
package app.vid

import android.content.Context
import app.codec.Codec
import app.di.DependencyComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.Vid
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.subjects.PublishSubject

class VidSelectionManager {
    class Marker

    var context : Context? = null
    var marker : Marker? = null
    /**
     * VidSelectionTask's receiver emits true here when a selection broadcast arrives; as a
     * PublishSubject it delivers only to subscribers present at that moment.
     */
    val selectionSubject = PublishSubject.create<Boolean>()
    val codec = Codec()

    // Encodes the string, splits the encoded bytes into two parts and XORs the first part with the second
    fun transformString(string: String) : String {
        val strBytes = string.toByteArray()
        val encodedBytes = codec.encoder.encode(strBytes)
        val (part1, part2) = encodedBytes.split()
        return String(part1.xor(part2))
    }

    /**
     * Forgets the selected VID (when the provider is changed): the stored data and the flag
     * saveSelectedVid writes are cleared, so VidSelectionTask asks again.
     */
    fun reset() {
        val editor = PreferencesManager.getInstance().editor
        editor.remove("vid_selected_data")
        editor.putBoolean("is_vid_selected", false)
        editor.apply()
    }

    companion object {
        @JvmStatic
        @Deprecated(message = "VidManager must be injected.")
    fun getInstance() = (AppManager.dependencies as DependencyComponent).appComponent.vidManagerProvider.get()

    @JvmStatic
    fun getSelectedVidName(): String? {
        val selectedVid = PreferencesManager.getInstance().selectedVid
        // Returns null both when no VID is stored and when the stored VID's display name is empty.
        if (selectedVid != null && StringUtils.isNotEmpty(selectedVid.display_name)) {
            return selectedVid.display_name
        }

        return null
    }

    @JvmStatic
    fun saveSelectedVid(vid: Vid) {
        val gson = PreferencesManager.getInstance().gson
        val selectedVid = gson.toJson(vid)
        val editor = PreferencesManager.getInstance().editor
        editor.putString("vid_selected_data", selectedVid)
        editor.apply()
        val vidSelectionEditor = PreferencesManager.getInstance().editor
        vidSelectionEditor.putBoolean("is_vid_selected", true)
        vidSelectionEditor.apply()
    }
}
}
