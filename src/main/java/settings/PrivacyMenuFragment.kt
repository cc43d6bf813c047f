/*
 * Shows the privacy menu. The view is inflated from its layout, and onViewCreated then builds the
 * viewership data-sharing and personalized-ads managers. It hides each section and its separator
 * when that feature is off, and shows Allow or Do not allow for each consent. Tapping data sharing
 * goes through ClickDispatcher, which reads dataSharingPrefs back from this fragment. Tapping
 * personalized ads opens the handler's dialog. onResume then moves focus into the menu.
 */
package settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di.DependencyComponent
import app.helpers.CommonUtils
import app.legal.PersonalizedAdsManager
import app.legal.ViewershipDataManager
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.ui.TextViewEx
import com.symerex.client.connect.tv.menu.BaseMenuFragment

class PrivacyMenuFragment : BaseMenuFragment() {
    override fun getTitle(): String = "Privacy"

    private val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
    /**
     * Created in onViewCreated and null before that; while null, ClickDispatcher opens settings
     * without setting a presenter.
     */
    var dataSharingPrefs: ViewershipDataManager? = null
    private var personalizedAdsPrefs: PersonalizedAdsManager? = null
    private lateinit var dataSharingView: AnimatedTextView
    private lateinit var personalizedAdsView: AnimatedTextView

    /**
     * -1 equals View.NO_ID, for which findViewById returns null, so onResume falls back to the
     * first focusable view.
     */
    val defaultFocusId: Int = -1

    companion object {
        /**
         * Matches the kind that ClickDispatcher handles as the data-sharing click.
         */
        private const val DATA_SHARING_CLICK = 0
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        dataSharingPrefs = ViewershipDataManager()
        personalizedAdsPrefs = PersonalizedAdsManager()

        val midSeparator = view.findViewById<View>(R.id.mid_separator)
        val personalizedSection = view.findViewById<View>(R.id.personalized_ads_section)
        // The == true test makes a null manager count as disabled. The mid separator is shown or
        // hidden with the personalized ads section.
        if (personalizedAdsPrefs?.isFeatureEnabled() == true) {
            personalizedSection.visibility = View.VISIBLE
            midSeparator.visibility = View.VISIBLE
        } else {
            personalizedSection.visibility = View.GONE
            midSeparator.visibility = View.GONE
        }

        val dataSharingSection = view.findViewById<View>(R.id.viewership_data_sharing_section)
        val endSeparator = view.findViewById<View>(R.id.end_separator)
        // The end separator is shown or hidden with the data-sharing section.
        if (dataSharingPrefs?.isFeatureEnabled == true) {
            dataSharingSection.visibility = View.VISIBLE
            endSeparator.visibility = View.VISIBLE
        } else {
            dataSharingSection.visibility = View.GONE
            endSeparator.visibility = View.GONE
        }

        val dataSharingStatus = view.findViewById<TextViewEx>(R.id.viewership_sharing_status)
        // Any state other than accepted, including a null manager, shows Do not allow.
        if (dataSharingPrefs?.isAccepted == true) {
            dataSharingStatus.text = stringProvider.getString(R.string.allow)
        } else {
            dataSharingStatus.text = stringProvider.getString(R.string.do_not_allow)
        }
        val personalizedAdsStatus = view.findViewById<TextView>(R.id.personalized_ads_status)
        if (personalizedAdsPrefs?.isAccepted() == true) {
            personalizedAdsStatus.text = stringProvider.getString(R.string.allow)
        } else {
            personalizedAdsStatus.text = stringProvider.getString(R.string.do_not_allow)
        }

        dataSharingView =
            view
                .findViewById<AnimatedTextView>(R.id.viewership_data_sharing_txt)
                .apply {
                    selectable = false
                    // Clicks go through ClickDispatcher, which opens ViewershipSettingsFragment
                    // with dataSharingPrefs as its presenter.
                    setOnClickListener(ClickDispatcher(this@PrivacyMenuFragment, DATA_SHARING_CLICK))
                }

        personalizedAdsView =
            view
                .findViewById<AnimatedTextView>(R.id.personalized_ads_txt)
                .apply {
                    selectable = false
                    setOnClickListener {
                        // Without an attached activity, the dialog is not shown.
                        activity?.let {
                            val handler = (AppManager.dependencies as DependencyComponent).personalizedAdsHandler
                            handler.showDialogFragment(it)
                        }
                    }
                }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.tv_privacy_menu_fragment, container, false)

    override fun onResume() {
        super.onResume()
        val DefaultFocusViewId = defaultFocusId
        // view is null before onCreateView and after the view is destroyed; both lookups then
        // yield null and nothing receives focus.
        val nextFocusView: View? = view?.findViewById(DefaultFocusViewId)

        if (nextFocusView != null) {
            nextFocusView.requestFocus()
            CommonUtils.postInvalidateSafely(nextFocusView)
        } else {
            // Falls back to the first view that getFocusables returns for downward focus; if there
            // is none, focus is left unchanged.
            view
                ?.getFocusables(View.FOCUS_DOWN)
                ?.firstOrNull()
                ?.requestFocus()
        }
    }
}
