package com.symerex.client.connect.tv.deeplink

import androidx.fragment.app.FragmentActivity
import com.symerex.client.connect.core.deeplink.DeeplinkIntentParser
import com.symerex.client.connect.core.deeplink.TvDeeplinkSeekChecker
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.menu.MenuHost

/**
 * Deeplink parser for the TV app that hands deeplink actions to a [TVDeeplinkActionHandler].
 */
class TVDeeplinkHost(activity: FragmentActivity, mUIFragmentInterface: MenuHost, uiActionHandler: ContentHost,
                     loginController: LoginController, clientConfig: ClientConfig) : DeeplinkIntentParser()  {
    /**
     * The tag is the simple class name, "TVDeeplinkHost".
     */
    override val tag = TVDeeplinkHost::class.java.simpleName
    /**
     * The action handler is wrapped in a seek checker, so deeplink actions pass through that
     * wrapper before reaching the handler.
     */
    private val deeplinkHandler = TvDeeplinkSeekChecker(TVDeeplinkActionHandler(activity,
        mUIFragmentInterface, uiActionHandler, loginController, clientConfig))
}
