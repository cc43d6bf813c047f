/*
 * Builds the help screen: onCreateView inflates a layout, finds three views one by one, and wraps
 * them with the root ScrollView in a DataSourceHelper. It then fills two of the helper's text
 * views from the string provider. onStart reads helpView, so it depends on onCreateView having run
 * first. onResume gives focus to the screen.
 */
package app.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import app.helpers.CommonUtils
import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.DataSourceHelper
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.tv.menu.BaseMenuFragment

class HelpFragment : BaseMenuFragment() {
	/**
	 * -1 equals View.NO_ID, and findViewById returns null for it, so onResume takes the fallback
	 * path.
	 */
	private val focusViewId = -1
	/**
	 * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
	 */
	private lateinit var helpView: DataSourceHelper

	override fun getTitle() = "Help"

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		showHeader = false
		showMenu = false
		val view = inflater.inflate(R.layout.tv_help_menu_fragment, null, false)
		// Look up the layout's views, remembering the id of the first one that is missing
		var missingId = R.id.help_body
		val bodyView = CommonUtils.findChildViewById(view, R.id.help_body) as TextView?
		if (bodyView != null) {
			missingId = R.id.help_title
			val titleView = CommonUtils.findChildViewById(view, R.id.help_title) as TextView?
			if (titleView != null) {
				missingId = R.id.help_title_txt
				val titleTxtView = CommonUtils.findChildViewById(view, R.id.help_title_txt) as LocalizedTextView?
				if (titleTxtView != null) {
					// Assumes the layout root is a ScrollView; any other root throws
					// ClassCastException here.
					val root = view as ScrollView
					helpView = DataSourceHelper(root, bodyView, titleView, titleTxtView, root, 3)
					val stringProvider = (AppManager.dependencies as DependencyComponent).stringProvider
					(helpView.recordingIds as TextView).text = stringProvider.getString(R.string.help_title)
					(helpView.programIds as TextView).text = stringProvider.getString(R.string.help_message)
					return root
				}
			}
		}
		// getResourceName gives the full "package:type/entry" name of the view that was not found.
		val resourceName = view.resources.getResourceName(missingId)
		throw NullPointerException("Missing required view with ID: " + resourceName)
	}

	override fun onResume() {
		super.onResume()
		// If the view is found it gets focus and a posted redraw. Otherwise focus goes to the
		// first focusable in FOCUS_DOWN order, and if there is none nothing happens.
		view?.findViewById<View>(focusViewId)?.apply {
			requestFocus()
			CommonUtils.postInvalidateSafely(this)
		} ?: view?.getFocusables(View.FOCUS_DOWN)?.firstOrNull()?.requestFocus()
	}

	override fun onStart() {
		super.onStart()
		// The announcement runs only on Android TV devices.
		if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) {
			val voiceOver = AppManager.sessionHelper.voiceOver
			voiceOver.announce((helpView.vodIds as LocalizedTextView).text.toString())
		}
	}
}
