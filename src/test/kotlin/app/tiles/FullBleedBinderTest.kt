/*
 * Checks that FullBleedPresenter resets the network logo's size when a view holder is rebound. The
 * test turns on show_network_logo_in_fullbleed in the backend's client config and waits until the
 * app holds a fetched config. It then binds a network tile and then a film tile to the same
 * holder, comparing the logo's layout params after each bind.
 */
package app.tiles

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import app.di.DependencyComponent
import app.tv.ui.FullBleedPresenter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.util.clientconfig.ClientConfigManager
import com.symerex.client.connect.mobile.BackendApp
import com.symerex.client.connect.mobile.awaitIdling
import com.symerex.client.rest.data.NetworkData
import com.symerex.client.rest.data.VideoOnDemandData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class, qualifiers = "w960dp-h540dp-land-television-mdpi")
class FullBleedBinderTest {
    /**
     * With the operator's network logos on in full bleed, a tile that showed a network's large logo and is then
     * reused for a film gives the film's logo the layout's size again.
     */
    @Test fun reusedTileGivesAFilmLogoTheLayoutSize() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        // Added before the wait below, which passes only once the client config manager holds a
        // non-empty config.
        app.backend.store.clientConfig.addProperty("show_network_logo_in_fullbleed", true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val deps = AppManager.dependencies as DependencyComponent
        // lastConfig stays empty until a fetch lands, so length() > 0 is the sign that the flag
        // can be read.
        awaitIdling("the remote client config") { (deps.clientConfig as ClientConfigManager).lastConfig.takeIf { it.length() > 0 } }
        val presenter = FullBleedPresenter(null)
        // One holder serves both binds, as a recycled tile would.
        val holder = FullBleedPresenter.createViewHolder(FrameLayout(activity))
        presenter.onBindViewHolder(holder, ContentDataFactory.fromNetwork(NetworkData().apply { network = "hbo"; name = "HBO" }))
        // The large-logo size is resolved from the holder's own resources, so the qualifiers in
        // Config decide its pixel value.
        assertEquals(holder.networkLogo.resources.getDimensionPixelSize(com.arvigwifi.tv.platform.R.dimen.full_bleed_large_logo),
            holder.networkLogo.layoutParams.width)
        presenter.onBindViewHolder(holder, ContentDataFactory.fromVod(VideoOnDemandData().apply { name = "Night Drive"; type = "movie" }))
        // Width and height are both checked, since either one could keep the size left over from
        // the network bind.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, holder.networkLogo.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, holder.networkLogo.layoutParams.height)
    }
}
