package app.di

import com.symerex.client.connect.core.AppManager

/**
 * Wraps the AppManager so factories can receive it as one constructor argument.
 */
class AppManagerHolder(@JvmField val appManager: AppManager)
