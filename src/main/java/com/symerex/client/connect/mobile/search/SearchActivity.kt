/*
 * Runs a search screen where an action-bar SearchView feeds typed text to a suggestions fragment
 * and submitted or chosen keywords to a results fragment, both swapped into one container.
 * onCreateOptionsMenu builds and restyles the SearchView and then starts observeSearchText, which
 * wraps the view's query listener in an Rx Observable. That Observable drops bursts of typing by
 * debouncing them for 400 ms, and hands the latest text to the suggestion fragment on the main
 * thread. showSearchResults stops that stream, shows results and starts a fresh stream, which
 * installs a new listener on the same SearchView. currentKeyword carries the last text from the
 * listener into a recreated menu.
 */
package com.symerex.client.connect.mobile.search

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.TextView


import app.helpers.CommonUtils
import app.di.DependencyComponent

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.SearchViewHelper
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.search.result.SearchResultFragment
import com.symerex.client.connect.mobile.search.suggestion.SuggestionFragment

import alert.ErrorAlert

import rx.Subscriber
import rx.Subscription

import app.config.AppConfig

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

class SearchActivity : BaseActivity(), SuggestionFragment.SuggestionListener {


    /**
     * Assigned only in onCreateOptionsMenu, so findViewByResourceName and observeSearchText throw
     * UninitializedPropertyAccessException if called before the menu exists.
     */
    lateinit var searchView: SearchView
    /**
     * The query listener updates this on every forwarded text change, and showSearchResults
     * updates it with a non-null keyword. onCreateOptionsMenu writes it back into the search field
     * and then resets it to empty.
     */
    var currentKeyword: String = ""
    /**
     * Replaced on every observeSearchText call. onDestroy checks that it is initialized, but
     * showSearchResults unsubscribes it unchecked, so that method relies on the menu having been
     * created.
     */
    lateinit var textChangeSubscription: Subscription
    /**
     * Evaluated when the activity is constructed; the cast fails if AppManager.dependencies is not
     * a DependencyComponent.
     */
    val strings = (AppManager.dependencies as DependencyComponent).stringProvider

    fun <T : View> findViewByResourceName(resourceName: String): T? {
        var view: T? = null
        // The name carries its own package and type, such as "android:id/search_mag_icon", so both
        // extra arguments are null. An unknown name yields 0.
        val id = resources.getIdentifier(resourceName, null, null)

        if (id != 0) {
            // The search covers only views inside searchView, not the whole activity layout.
            @Suppress("UNCHECKED_CAST")
            view = searchView.findViewById<View>(id) as? T
        }

        return view
    }

    /**
     * Clears the cursor drawable of the query text field.
     * @param searchView
     */
    private fun setColorTextViewCursor(searchView: AutoCompleteTextView){
        // Sets the private TextView cursor drawable resource to 0 through reflection. Any
        // Throwable is swallowed, so the field keeps its default cursor and the rest of the menu
        // setup still runs.
        try {
            val mCursorDrawableRes: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            mCursorDrawableRes.isAccessible = true
            mCursorDrawableRes[searchView] = 0
        } catch (e: Throwable){
        }
    }

    fun showSuggestions(keyword: String) {

        // Each call creates a new fragment and passes it the keyword as an argument; an empty
        // string starts with no query.
        val suggestionFragment = SuggestionFragment()
        val bundle = Bundle()
        bundle.putString("com.symerex.client.connect.core.SELECTED_KEYWORD", keyword)
        suggestionFragment.arguments = bundle

        val transaction = supportFragmentManager.beginTransaction()
        // Replacing the fragment removes whatever is in the container, including a results
        // fragment. Nothing is added to the back stack.
        transaction.replace(R.id.suggestion_container, suggestionFragment, "suggestion_fragment")
        transaction.commit()
    }

    fun observeSearchText() {

        // Nothing is listened to until subscribe, when QueryTextOnSubscribe installs the listener.
        // If "a", "ab" and "abc" are typed within 400 ms, only "abc" arrives.
        val onSubscribe: Observable.OnSubscribe<CharSequence> = QueryTextOnSubscribe(searchView)
        // Debounce query text changes by 400 ms
        textChangeSubscription = Observable.create(onSubscribe)
                .debounce(400L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { text ->
                    val fragment = supportFragmentManager.findFragmentByTag("suggestion_fragment")

                    // After showSearchResults has replaced the suggestions, no fragment carries
                    // this tag, so the next debounced text rebuilds the suggestions with that
                    // text.
                    if (fragment != null) {

                        // If the tag belongs to some other fragment type, the safe cast gives null
                        // and the text is dropped.
                        val suggestionFragment = fragment as? SuggestionFragment
                        suggestionFragment?.updateSuggestions(text.toString())
                    } else {
                        showSuggestions(text.toString())
                    }
                }

    }

    override fun showSearchResults(keyword: String?) {

        //Stop listening to query text changes in the search bar
        textChangeSubscription.unsubscribe()

        // A null keyword leaves both currentKeyword and the field's text unchanged, but the null
        // is still put into the results bundle.
        if (keyword != null) {
            currentKeyword = keyword
            // This runs after unsubscribe, so the listener's isUnsubscribed check keeps any
            // resulting text change out of currentKeyword and the suggestions.
            searchView.setQuery(keyword, false)
        }

        ContentUtils.hideKeyboard(currentFocus)
        val searchResultFragment = SearchResultFragment()
        val bundle = Bundle()
        bundle.putString("com.symerex.client.connect.core.SELECTED_KEYWORD", keyword)
        searchResultFragment.arguments = bundle

        val transaction = supportFragmentManager.beginTransaction()
        // This uses a different tag from the suggestions, which is how getScreenName and the text
        // observer tell the two states apart.
        transaction.replace(R.id.suggestion_container, searchResultFragment, "search_result_fragment")
        transaction.commit()

        // Resubscribing installs a new SearchViewQueryListener, so further typing shows
        // suggestions again.
        observeSearchText()
    }

    override fun getOnErrorListener(): ErrorAlert.ErrorTypeCallback? {
        return null
    }

    /**
     * @return name for the screen currently shown.
     */
    override fun getScreenName(): String {

        val suggestionFragment = supportFragmentManager.findFragmentByTag("suggestion_fragment") as?
                SuggestionFragment
        val searchResultFragment = supportFragmentManager.findFragmentByTag("search_result_fragment") as?
                SearchResultFragment

        // The suggestion fragment is checked first, and each fragment counts only while it is
        // added.
        return when {
            suggestionFragment != null && suggestionFragment.isAdded -> "Search/Keyword"
            searchResultFragment != null && searchResultFragment.isAdded -> "Search/Results"
            else -> "SearchActivity"
        }
    }

    override fun onBackPressed() {
        //Pop from the backstack if it is not empty
        if (fragmentManager.backStackEntryCount != 0) {
            fragmentManager.popBackStack()
        } else {
            // launchedFromDeepLink comes from BaseActivity. The featured path is opened with
            // isDeepLink=false before this screen finishes through super.onBackPressed.
            if (launchedFromDeepLink) {
                CommonUtils.launchActivity(this, AppConfig.getBaseUrl() + AppConfig
                        .context.getString(R.string.path_featured) + "?isDeepLink=false")
            }
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setupActionBar()
        // On recreation the fragment manager restores the earlier fragment, so adding a fresh one
        // here would be redundant.
        if (null == savedInstanceState){
            showSuggestions("")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Clearing first stops repeated menu creation from inflating the search item twice.
        menu.clear()
        menuInflater.inflate(R.menu.menu_search, menu)
        searchView = menu.findItem(R.id.action_search).actionView as SearchView
        searchView.isIconifiedByDefault = false //display full width search field

        searchView.queryHint = strings.getString(R.string.searchbar_default_copy_for_mobile)

        // Limit the search view to the display width
        val defaultDisplay = (AppManager.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        defaultDisplay.getSize(point)
        // The field may stretch to the full display width in pixels; on a 1080-pixel-wide display,
        // maxWidth becomes 1080.
        searchView.maxWidth = point.x

        val searchViewHelper = SearchViewHelper(searchView)
        //Set background of the search plate
        var view = searchViewHelper.findViewByName<View>("search_plate")
        view?.setBackgroundResource(R.drawable.searchview_light_grey)

        //Set cursor of the query text field
        val cursor:AutoCompleteTextView? = searchViewHelper.findViewByName("search_src_text") as AutoCompleteTextView?
        if (cursor != null) {
            setColorTextViewCursor(cursor)
        }

        //search icon
        val searchIcon: ImageView? = findViewByResourceName("android:id/search_mag_icon")
        // Both GONE and a width of 0 are applied so the icon takes up no space.
        if (searchIcon != null) {
            searchIcon.visibility = View.GONE
            val layoutParams = searchIcon.layoutParams
            layoutParams.width = 0
            searchIcon.layoutParams = layoutParams
        }
        //search edit frame
        val searchEditFrame = findViewByResourceName<View>("android:id/search_edit_frame")
        if (searchEditFrame != null) {
            // This cast assumes the frame sits in a LinearLayout; any other parent's layout params
            // would throw here.
            val llp = searchEditFrame.layoutParams as LinearLayout.LayoutParams
            llp.leftMargin = 0
            searchEditFrame.layoutParams = llp
        }

        //search src text
        val searchSrcText = findViewByResourceName<View>("android:id/search_src_text")
        if (searchSrcText != null) {
            // Left, top and bottom padding are set to 0, and only the existing right padding is
            // kept.
            searchSrcText.setPadding(0, 0,
                    searchSrcText.paddingRight, 0
            )
        }

        //search close button
        val searchCloseButton = findViewByResourceName<View>("android:id/search_close_btn")
        searchCloseButton?.contentDescription = strings.getString(R.string.accessibility_clear_text)

        // Restores text kept from before the menu was rebuilt, then clears the kept value so a
        // later rebuild does not reuse it.
        searchView.setQuery(currentKeyword, false)
        currentKeyword = ""
        searchView.requestFocus()
        // This must come after searchView is assigned, because the subscription installs its
        // listener on that view.
        observeSearchText()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the menu was never created, textChangeSubscription is still uninitialized and there
        // is nothing to unsubscribe.
        if (::textChangeSubscription.isInitialized) {
            // Stops debounced text from reaching fragments after the activity is destroyed.
            textChangeSubscription.unsubscribe()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Resets the container to an empty suggestion list; the text in the search field is left
        // as it is.
        showSuggestions("")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) button behaves exactly like the back button, including the deep-link
        // handling.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun refreshUI(action: String) {
        // Intentionally left blank
    }

    override fun setupActionBar() {
        super.setupActionBar()
        // Shows the up arrow and gives it an accessibility label through the string provider.
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setHomeButtonEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setHomeActionContentDescription(strings.getString(R.string.accessibility_back_button))
        }
    }

    /**
     * Emits the query text changes of the given search view.
     */
    inner class QueryTextOnSubscribe(val searchView: SearchView) : Observable.OnSubscribe<CharSequence> {

        override fun call(subscriber: Subscriber<in CharSequence>) {
            // Each subscription replaces the SearchView's listener. The new listener forwards text
            // only while this subscriber is still subscribed.
            searchView.setOnQueryTextListener(SearchViewQueryListener(subscriber, this@SearchActivity))
        }
    }


}
