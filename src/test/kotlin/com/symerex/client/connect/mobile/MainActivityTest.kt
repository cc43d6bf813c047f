/*
 * Walks through MainActivity's screens as a user would, on the full app with its backend. Two
 * helpers make a main screen: anonymousMainScreen goes through the launcher and cancels login,
 * while viewerMainScreen signs in first and waits for the DVR tab. Robolectric only records the
 * activities an activity starts, so each step reads the next intent with nextStartedActivity and
 * builds the target activity from it. waitFor and awaitIdling poll for data that arrives from the
 * backend later. tab() selects a tab by its title and waits for its fragment, and each test tears
 * its activities down with pause, stop and destroy.
 */
package com.symerex.client.connect.mobile

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import alert.AlertPresenterState
import alert.ErrorAlert
import app.details.modules.PresenterItem
import app.tiles2.NamedTileList
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.details.NetworkDetailsActivity
import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity
import com.symerex.client.connect.mobile.epg.LiveContainerFragment
import com.symerex.client.connect.mobile.epg.LiveFragment
import com.symerex.client.connect.mobile.login.LoginActivity
import com.symerex.client.connect.mobile.modules.featured.ModuleChildActivity
import com.symerex.client.connect.mobile.movies.MoviesFragment
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsContainerFragment
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.connect.mobile.service.FeaturedServiceActivity
import com.symerex.client.connect.mobile.service.FeaturedServiceFragment
import com.symerex.client.connect.mobile.shows.ShowsFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.connect.tv.viewsOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BackendApp::class)
class MainActivityTest {

    /**
     * Polls for the next recorded intent; the result is null when none was started.
     */
    private fun nextOf(activity: Activity): Intent? = waitFor { shadowOf(activity).nextStartedActivity }

    /** The start for a logged-out user who cancels its login screen (anonymous use is allowed): the main screen it opens. */
    private fun anonymousMainScreen(): ActivityController<MainActivity> {
        // setup runs create through resume, so the shell records the login screen's intent.
        val launcher = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        val shell = launcher.get()
        // The login screen is built from the intent the shell started.
        val login = Robolectric.buildActivity(LoginActivity::class.java, nextOf(shell)).setup()
        login.get().findViewById<View>(R.id.login_cancel_button).performClick()
        assertTrue(login.get().isFinishing)
        // The finished screen is driven through its remaining lifecycle by hand, so it doesn't
        // stay resumed during the rest of the test.
        login.pause().stop().destroy()
        val open = nextOf(shell)!!
        // resolveActivity maps the intent to the activity that would handle it, showing that the
        // link lands on MainActivity.
        assertEquals(MainActivity::class.java.name, shell.packageManager.resolveActivity(open, 0)!!.activityInfo.name)
        // The launcher finished once it opened the main screen: it leaves as on a device.
        assertTrue(shell.isFinishing)
        launcher.pause().stop().destroy()
        // Built from the launcher's intent, so the main screen sees the same data it would on a
        // device.
        return Robolectric.buildActivity(MainActivity::class.java, open).setup()
    }

    /** Main screen: the one the anonymous start opens stays and shows the backend's home sections in the Featured tab. */
    @Test fun anonymousStartOpensTheFeaturedHomeSections() {
        val main = anonymousMainScreen().get()
        // single() fails if there is no Featured fragment or more than one.
        val featured = main.supportFragmentManager.fragments.filterIsInstance<FeaturedFragment>().single()
        // Null until Featured Movies is among the section names, so the wait lasts until the home
        // list is loaded; a timeout gives null, which the next assert reports.
        val sections = waitFor { featured.items.map { (it.data as NamedTileList).name }.takeIf { "Featured Movies" in it } }
        assertTrue("home sections: " + featured.items.map { it.data }, sections != null && "On Now" in sections)
        // A short wait that must find nothing: the main screen opens no other screen by itself.
        assertNull(waitFor(2) { shadowOf(main).nextStartedActivity })
    }

    /**
     * Side menu: the toolbar's menu button opens it (not the exit toast of a back press), and a row tapped there closes
     * it and opens the row's screen.
     */
    @Test fun theToolbarMenuButtonOpensTheSideMenu() {
        val screen = anonymousMainScreen()
        val main = screen.get()
        // The menu button is the toolbar's only ImageButton; single() fails if there are more.
        viewsOf(main.toolbar!!).single { it is ImageButton }.performClick()
        assertTrue(main.drawerLayout!!.isDrawerOpen(Gravity.START))
        // Rows are matched by their shown text, and the Legal row is the one tapped.
        viewsOf(main.menuLayout!!).first { it is TextView && it.text.toString() == "Legal" }.performClick()
        assertFalse(main.drawerLayout!!.isDrawerOpen(Gravity.START))
        // The started intent's data path must be the legal route from resources.
        assertEquals(main.getString(R.string.path_legal), awaitIdling("the legal screen") { shadowOf(main).nextStartedActivity }.data?.path)
        screen.pause().stop().destroy()
    }

    /**
     * Deep links: a link to a screen the main screen has no tab for shows the deep link error over it; once that is
     * dismissed the main screen sends the user home (the home route's link).
     */
    @Test fun aDeepLinkNoTabServesShowsTheDeepLinkErrorThenGoesHome() {
        val main = anonymousMainScreen()
        val screen = main.get()
        // newIntent hands the running screen a link, built from the app's scheme and package, to a
        // path that no tab serves.
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(screen.getString(R.string.scheme) + "://" + screen.packageName + "/no-such-screen")))
        // Waits until the presenter's current alert is an ErrorAlert of the deep link error type;
        // other alerts are ignored.
        val error = awaitIdling("the deep link error") { (AlertPresenterState.current as? ErrorAlert)?.takeIf { it.errorType == ErrorType.DEEPLINK_ERROR } }
        // The home link checked below must be started once this dialog is dismissed.
        error.dialog!!.dismiss()
        val home = awaitIdling("the home link") { shadowOf(screen).nextStartedActivity }
        assertEquals(screen.getString(R.string.path_home), home.data?.path)
        assertEquals(MainActivity::class.java.name, screen.packageManager.resolveActivity(home, 0)!!.activityInfo.name)
    }

    /**
     * The main screen a signed-in viewer reaches from the start, once its tabs are final (the DVR tab comes with the
     * viewer's recording quota).
     */
    private fun viewerMainScreen(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        assertEquals(LoginStatus.LoggedIn, app.signIn())
        val launcher = Robolectric.buildActivity(MainShellActivity::class.java).setup()
        // The launcher's first started intent, after sign-in, is used to build the main screen
        // below.
        val open = awaitIdling("the main screen") { shadowOf(launcher.get()).nextStartedActivity }
        launcher.pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup()
        // The tabs count as final once a tab tagged with the DVR path is in the adapter.
        awaitIdling("the DVR tab") { main.get().pagerAdapter?.tabs?.firstOrNull { it.tag == main.get().getString(R.string.path_dvr) } }
        return main
    }

    /** Taps the main screen's tab named [label] (again, should the tabs be rebuilt) until [ready] gives something for its fragment. */
    private inline fun <reified F, T> MainActivity.tab(label: String, crossinline ready: (F) -> T?): T = awaitIdling(label) {
        // Finds the tab by its custom view's title on every pass, since a rebuild can change the
        // indices; first() throws if no tab has that label.
        val index = (0 until tabLayout!!.tabCount).first { (tabLayout!!.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_title)).text.toString() == label }
        // Clicks the parent of the tab's custom view to select it, and only when that tab isn't
        // already current.
        if (viewPager!!.currentItem != index) (tabLayout!!.getTabAt(index)!!.customView!!.parent as View).performClick()
        (pagerAdapter!!.fragments.getOrDefault(index, null) as? F)?.let(ready)
    }

    /** Browse: a tap on the Movies tab lists the backend's films, one on the Shows tab its series, each without the other's. */
    @Test fun viewerBrowsesMoviesAndShows() {
        val screen = viewerMainScreen()
        val main = screen.get()
        // Waits until Northern Lights is listed, then checks the other films are there and a
        // series is not.
        val films = main.tab<MoviesFragment, List<String?>>("Movies") { m -> m.items.map { it.title }.takeIf { "Northern Lights" in it } }
        assertTrue(films.toString(), films.containsAll(listOf("The Long Winter", "Harvest Moon Heist")) && "County Line" !in films)
        // The Shows wait ends once County Line appears; the assert then checks that a film is
        // absent.
        val shows = main.tab<ShowsFragment, List<String?>>("Shows") { s -> s.items.map { it.title }.takeIf { "County Line" in it } }
        assertTrue(shows.toString(), "Otter Adventures" in shows && "Northern Lights" !in shows)
        // Each show's cell has its poster area, the placeholder showing where the show has no art.
        awaitIdling("a show's poster area") { viewsOf(main.pagerAdapter!!.fragments.values.filterIsInstance<ShowsFragment>().single().requireView()).firstOrNull { it.id == R.id.cell_thumb && it.height > 0 && it.background != null } }
        screen.pause().stop().destroy()
    }

    /** The cell of a grid tab's item titled [title], once laid out. */
    private fun cellTitled(tab: BaseContentFragment, title: String): View? = tab.gridView?.let { g ->
        (0 until g.childCount).firstOrNull { (g.getItemAtPosition(g.firstVisiblePosition + it) as? ContentData)?.title == title }?.let(g::getChildAt) }

    /** Details: a film tapped in the Movies grid (Harvest Moon Heist), its cell asking the stand-in for its poster, opens its details screen, which shows the film. */
    @Test fun aFilmTappedInTheMoviesGridShowsItsDetails() {
        val screen = viewerMainScreen()
        val main = screen.get()
        // The wait ends only when that film's cell exists among the grid's laid-out children.
        val cell = main.tab<MoviesFragment, View>("Movies") { cellTitled(it, "Harvest Moon Heist") }
        (RuntimeEnvironment.getApplication() as BackendApp).awaitThumbnail("its poster", "vod-2003")
        // The tap is recorded as a started intent, read in the next line to build the details
        // screen.
        cell.performClick()
        val details = Robolectric.buildActivity(MovieDetailsActivity::class.java, awaitIdling("the details link") { shadowOf(main).nextStartedActivity }).setup()
        // The film is recognised by its description's opening words inside the adapter's holder
        // view.
        val description = awaitIdling("the film's details") { details.get().movieAdapter?.holder?.itemView?.let { v -> viewsOf(v).firstOrNull { it is TextView && it.text.startsWith("Three farmers") } } }
        assertTrue(description.isShown)
        // The play button's label must be the play title string.
        assertEquals(main.getString(R.string.play_button_title), details.get().movieAdapter!!.holder.playButton.text.toString())
        details.pause().stop().destroy()
        screen.pause().stop().destroy()
    }

    /**
     * Details: a series tapped in the Shows grid (County Line) opens its details screen, which lists its newest season's
     * episode (Thaw), whose row asks the stand-in for Thaw's picture; its season tabs read on their strip; its first season,
     * tapped, lists each of that season's episodes (Fences among its airings).
     */
    @Test fun aSeriesTappedInTheShowsGridShowsItsEpisodes() {
        val screen = viewerMainScreen()
        val main = screen.get()
        val cell = main.tab<ShowsFragment, View>("Shows") { cellTitled(it, "County Line") }
        cell.performClick()
        val link = awaitIdling("the details link") { shadowOf(main).nextStartedActivity }
        val details = Robolectric.buildActivity(SeriesEpisodeDetailsActivity::class.java, link).setup()
        val list = details.get().recyclerView
        val record = awaitIdling("the series' info") { viewsOf(list).firstOrNull { it.id == R.id.btn_record } }
        // The record button must be hidden, or respond to taps when shown.
        assertTrue("no inert record box", !record.isShown || record.hasOnClickListeners())
        val episode = awaitIdling("the series' episode") {
            // Scrolls to the first episode item so its row gets laid out; while there is none,
            // indexOfFirst gives -1 and the scroll is skipped.
            details.get().items.indexOfFirst { (it as PresenterItem<*, *>).item is EpisodeInfoModel }.takeIf { it >= 0 }?.let(list::scrollToPosition)
            viewsOf(list).firstOrNull { it is TextView && it.text.contains("Thaw") }
        }
        assertTrue(episode.isShown)
        (RuntimeEnvironment.getApplication() as BackendApp).awaitThumbnail("Thaw's picture", "vod-ep-3103")
        // Scrolls back to position 1, where the season selector is looked for.
        list.scrollToPosition(1)
        // The tab is the parent of the Season 1 label, and that tab's own parent receives the
        // touch below.
        val season = awaitIdling("the season selector") { viewsOf(list).firstOrNull { it is TextView && it.text.toString() == "Season 1" } }.parent as View
        // The tabs' text stands out from the nearest colour drawn behind it (the page's own light one had white tabs on it).
        val behind = generateSequence(season) { it.parent as? View }.firstNotNullOf { (it.background as? ColorDrawable)?.color }
        // Text must be lighter than that colour by more than 0.5 in luminance; for example white
        // at 1.0 over a background at 0.3 gives 0.7 and passes.
        assertTrue("the season tabs are lost on their background", Color.luminance(((season as ViewGroup).getChildAt(0) as TextView).currentTextColor) - Color.luminance(behind) > 0.5f)
        // A down and then an up, one pixel inside the tab's top-left corner in its parent's
        // coordinates, makes a tap that goes through the parent's touch handling.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) (season.parent as View).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, season.left + 1f, season.top + 1f, 0))
        awaitIdling("the first season's Fences") {
            // Scrolls to the episode with ID vod-ep-3102 so that its row is laid out before the
            // text is searched.
            details.get().items.indexOfFirst { ((it as PresenterItem<*, *>).item as? EpisodeInfoModel)?.content?.id == "vod-ep-3102" }.takeIf { it >= 0 }?.let(list::scrollToPosition)
            viewsOf(list).firstOrNull { it is TextView && it.text.contains("Fences") }
        }
        details.pause().stop().destroy()
        screen.pause().stop().destroy()
    }

    /** A service: the Lakeside Drama network page's service tile (Lakeside Premium) opens the service's page, with the tile list its screen configuration names. */
    @Test fun aServiceTileOpensTheServicesPage() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        assertEquals(LoginStatus.LoggedIn, app.signIn())
        // Opens the network page straight from a deep link built from the app's scheme, its
        // package and the network's code.
        val network = Robolectric.buildActivity(NetworkDetailsActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.scheme) + "://" + app.packageName + "/network/LKD"))).setup()
        // The tile is matched by its content description and must have a click listener.
        awaitIdling("the service tile") { viewsOf(network.get().window.decorView).firstOrNull { it.contentDescription == "Lakeside Premium" && it.hasOnClickListeners() } }.performClick()
        // The service page is built from the intent that the tile's tap started.
        val service = Robolectric.buildActivity(FeaturedServiceActivity::class.java, awaitIdling("the service link") { shadowOf(network.get()).nextStartedActivity }).setup()
        val page = service.get().supportFragmentManager.fragments.filterIsInstance<FeaturedServiceFragment>().single()
        // Waits until the service page has tile lists and compares their names.
        assertEquals(listOf("Premium Picks"), awaitIdling("the service's tile list") { page.items.map { it.data.name }.takeIf { it.isNotEmpty() } })
        assertEquals("Lakeside Premium", service.get().serviceName.text.toString())
        service.pause().stop().destroy()
        network.pause().stop().destroy()
    }

    /** Details: a film's details (Harvest Moon Heist) show a row of related titles under "you might like". */
    @Test fun aFilmsDetailsShowRelatedTitles() {
        val app = RuntimeEnvironment.getApplication() as BackendApp
        assertEquals(LoginStatus.LoggedIn, app.signIn())
        // A deep link to the film's details by its content ID.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.scheme) + "://" + app.packageName + "/details/vod/vod-2003"))
        val details = Robolectric.buildActivity(MovieDetailsActivity::class.java, link).setup()
        // The related row is the NamedTileList whose name is the you-might-like string.
        val row = awaitIdling("the related titles") { details.get().items?.map { it.item }?.filterIsInstance<NamedTileList>()?.firstOrNull { it.name == app.getString(R.string.you_might_like_title) } }
        assertTrue(row.hasTiles)
        details.pause().stop().destroy()
    }

    /** Live: the Live tab's view toggle shows the list view, a row for each channel with its program's title. */
    @Test fun liveTabTogglesToTheListView() {
        val screen = viewerMainScreen()
        val main = screen.get()
        // Waits until the Guide tab's fragment is resumed before the menu item is clicked.
        main.tab<LiveContainerFragment, LiveContainerFragment>("Guide") { it.takeIf { f -> f.isResumed } }
        // Robolectric's clickMenuItem selects the options item as a tap would.
        shadowOf(main).clickMenuItem(R.id.action_epg_view_toggle)
        // The list view is the LiveFragment under that tag, and the wait ends only once some
        // program name is filled in.
        val rows = awaitIdling("the list view's rows") {
            (main.supportFragmentManager.findFragmentByTag("LANDSCAPE_GRID_VIEW_TAG") as? LiveFragment)?.view?.let { v ->
                viewsOf(v).filter { it.id == R.id.program_name && (it as TextView).text.isNotEmpty() }.takeIf { it.isNotEmpty() }
            }
        }
        assertTrue(rows.first().isShown)
        screen.pause().stop().destroy()
    }

    /**
     * Recordings usage: the DVR tab's meter shows the hours the backend counts as used, of the viewer's 100. The tab is
     * tapped from its neighbour Movies, which has made its page already, before that page's view names its screen.
     */
    @Test fun dvrTabMetersTheViewersRecordingHours() {
        val screen = viewerMainScreen()
        val main = screen.get()
        // Selecting Movies first makes the DVR tap come from its neighbour tab, whose page already
        // exists.
        main.tab<MoviesFragment, MoviesFragment>("Movies") { it }
        // The expected allotment text is the string formatted with 100 hours.
        val allotted = main.getString(R.string.recording_hour_allotted, "100")
        // Waits until the meter is visible and shows that allotment, so the used figure below is
        // read after the data arrives.
        val header = main.tab<ManageRecordingsContainerFragment, ManageRecordingsFragment.TabHeader>("DVR") { c ->
            c.childFragmentManager.fragments.filterIsInstance<ManageRecordingsFragment>().firstOrNull()?.header
                ?.takeIf { it.meterView.visibility == View.VISIBLE && it.hoursAllottedView.text.toString() == allotted }
        }
        // The backend counts no recorded hours for this viewer.
        assertEquals("0", header.hoursUsedView.text.toString())
        screen.pause().stop().destroy()
    }

    /** Home: a section's header (Top Shows) is its See All: it opens the section's list screen, under its name, with its tiles. */
    @Test fun aHomeSectionHeaderOpensTheSectionsList() {
        val screen = viewerMainScreen()
        val main = screen.get()
        val header = awaitIdling("the Top Shows header") {
            // Scrolls the home list to the Top Shows row so its header view is laid out before it
            // is looked for.
            main.supportFragmentManager.fragments.filterIsInstance<FeaturedFragment>().firstOrNull()?.let { f ->
                f.items.indexOfFirst { it.data.name == "Top Shows" }.takeIf { it >= 0 }?.let(f.recyclerView::scrollToPosition)
                f.view?.let { v -> viewsOf(v).firstOrNull { it.id == R.id.module_row_title && (it as TextView).text.toString() == "Top Shows" } }
            }
        }
        header.performClick()
        val list = Robolectric.buildActivity(ModuleChildActivity::class.java, awaitIdling("the See All link") { shadowOf(main).nextStartedActivity }).setup()
        // Each item is cast to ContentData, and a wrong type fails the test; the wait ends once
        // the list has tiles.
        val titles = awaitIdling("the section's tiles") { list.get().items.map { (it as ContentData).title }.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("County Line", "Otter Adventures"), titles)
        // The list screen takes the section's name as its title.
        assertEquals("Top Shows", list.get().title)
        list.pause().stop().destroy()
        screen.pause().stop().destroy()
    }
}
