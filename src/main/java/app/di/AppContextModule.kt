/*
 * Exposes the AppManager passed in as the Context other factories read.
 */
package app.di

import android.content.Context
import com.symerex.client.connect.core.AppManager

class AppContextModule(
    appContext: AppManager
) {

    val context: Context = appContext

}
