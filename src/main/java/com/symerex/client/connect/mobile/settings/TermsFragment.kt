/*
 * Settings tab that inflates the terms layout and, once the view exists, fills its body with the
 * string stored under the terms_of_service_text key in the app-wide string provider; it takes no
 * navigation actions.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BaseTabFragment
import app.di.DependencyComponent

/**
 * Settings fragment to display terms of service of the app.
 */
class TermsFragment : BaseTabFragment() {
    override fun getTitle(): String {
            return "Terms of Service"
        }

    override fun navigateTo(action: String) {
        //Ignore
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_terms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast assumes AppManager.dependencies is a DependencyComponent; otherwise it throws
        // ClassCastException.
        val appDictionary = (AppManager.dependencies as DependencyComponent).stringProvider
        view.findViewById<TextView>(R.id.terms_of_service_body).setText(appDictionary.getString("terms_of_service_text"))
    }
}
