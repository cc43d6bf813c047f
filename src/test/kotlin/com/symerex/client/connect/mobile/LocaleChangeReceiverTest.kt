package com.symerex.client.connect.mobile

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import strings.DictionaryHolder
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = GraphOnlyApp::class)
class LocaleChangeReceiverTest {

    /** The device's language and the app's (a process-wide choice) as a fresh process has them. */
    @After fun restore() {
        Locale.setDefault(Locale.US)
        DictionaryHolder().setLanguage(null)
    }

    /** The device switched to French, on Wi-Fi: the strings reload in French, and the app's language is French. */
    @Test fun frenchDeviceReloadsFrenchStrings() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        Locale.setDefault(Locale.FRENCH)
        LocaleChangeReceiver().onReceive(app, Intent(Intent.ACTION_LOCALE_CHANGED))
        assertEquals("fr", DictionaryHolder().language)
    }
}
