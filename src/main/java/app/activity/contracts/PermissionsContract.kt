/*
 * Requests runtime permissions and maps each permission name to whether it was granted.
 * getSynchronousResult answers without any request when the input is empty or every permission is
 * already held. Otherwise createIntent packs the names into a request-permissions intent, and
 * parseResult pairs the returned names with their grant codes.
 */
package app.activity.contracts

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import app.helpers.AppLogger

class PermissionsContract : ActivityResultContract<Array<out String>, Map<String, Boolean>>() {

    override fun getSynchronousResult(
        context: ComponentActivity,
        input: Array<out String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request needs no dialog, so it completes at once with an empty map.
        if (input.isEmpty()) {
            return SynchronousResult<Map<String, Boolean>>(emptyMap())
        }
        // One missing permission is enough to return null, which sends the caller down the intent
        // path.
        for (permission in input) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
            ) {
                return null
            }
        }
        val capacity: Int = AppLogger.mapCapacity(input.size)

        // Whatever mapCapacity returns, the map starts with at least 16 slots.
        val result = LinkedHashMap<String, Boolean>(if (capacity < 16) 16 else capacity)

        for (element in input) {
            result.put(element, true)
        }

        return SynchronousResult<Map<String, Boolean>>(result)
    }

    override fun createIntent(context: ComponentActivity, input: Array<out String>): Intent {
        return Intent(ACTION_REQUEST_PERMISSIONS)
            .putExtra(EXTRA_PERMISSIONS, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or data-less result reports nothing, not all-denied.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return emptyMap()
        }
        val permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS)
        val grantResults = intent.getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
        if (grantResults == null || permissions == null) {
            return emptyMap()
        }
        // zip stops at the shorter array, so a name without a matching code is dropped; a repeated
        // name keeps its last result.
        val grantResultsList = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        return permissions.zip(grantResultsList).toMap()
    }

    companion object {
        private const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        private const val EXTRA_PERMISSIONS =
            "androidx.activity.result.contract.extra.PERMISSIONS"
        private const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
    }
}
