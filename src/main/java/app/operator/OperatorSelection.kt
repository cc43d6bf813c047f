/*
 * Restores an operator choice saved as JSON in preferences when the object is built. It also
 * pushes that operator's vid to VidSelectionManager. hasSavedOperator gates the restore: it
 * requires the small-operator edition flag, a parsable saved operator and a past login.
 */
package app.operator

import app.vid.VidSelectionManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.Operator

class OperatorSelection(
    vidSelectionManager: VidSelectionManager,
    val prefs: PreferencesManager
) {
    val availableOperators = listOf<Operator>()

    var selectedOperator: Operator? = null

    /**
     * Runs only when hasSavedOperator is true, so selectedOperator otherwise stays null.
     */
    init {

        if (hasSavedOperator()) {
            prefs.preferences.getString(
                "operator_selected_data",
                ""
            ).also {
                // The same preference is parsed a second time here, after the check has already
                // parsed it once.
                selectedOperator = prefs.gson.fromJson(it, Operator::class.java)
                selectedOperator?.let { operator ->
                    VidSelectionManager.saveSelectedVid(operator.toVid())
                }
            }
        }

    }

    /**
     * Returns false whenever the edition flag is off, without reading preferences.
     */
    fun hasSavedOperator() :Boolean{

        if (FeatureFlags.isSmallOperatorEdition) {
            val operator = prefs.preferences.getString(
                "operator_selected_data",
                ""
            ).let {
                prefs.gson.fromJson(it, Operator::class.java)
            }
            // A saved operator is not enough: a login must also have happened.
            return  (operator != null && prefs.isLoginHappened())
        }
        return false
    }

}
