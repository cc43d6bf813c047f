/*
 * Shows a page that explains profiles and offers two buttons: one opens
 * ProfileDetailsFullViewFragment for the admin profile, the other pops this page. onCreateView
 * inflates the layout and collects its views into binding, and it fails at once if any view is
 * missing. onViewCreated fills in the description, sets the title's spoken description and
 * connects both buttons to onClick. On devices other than Fire TV, onStart also reads the
 * description aloud after a delay. binding must be set in onCreateView before onViewCreated or
 * onClick use it.
 */
package com.symerex.client.connect.tv.settings.profiles

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.di.DependencyComponent
import app.helpers.CommonUtils
import com.arvigwifi.tv.platform.R
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils
import strings.StringProvider
import settings.views.CardViews

/**
 * A Fragment that acts a page explaining to the user the utility of a profile. This asks the user
 * to create a profile.
 */
class ProfileUserEducationFragment : BaseMenuFragment(), View.OnClickListener {
    /**
     * Fetched from the dependency component on first access and reused after that.
     */
    val clientDictionary: StringProvider by lazy {
        (AppManager.dependencies as DependencyComponent).stringProvider
    }

    lateinit var binding: CardViews

    override fun onClick(v: View) {
        // binding.title is the user_education_cancel view and binding.subtitle is the
        // user_education_create_a_profile view, as wired in onCreateView.
        if (v.getId() == binding.subtitle.id) { // "create a profile" button
            // Without a navigator, the create button does nothing.
            if (navigator != null) {
                val profile: Profile? =
                    (AppManager.dependencies as DependencyComponent)
                        .profileManager
                        .adminProfile

                val fragment = ProfileDetailsFullViewFragment()
                val gson = Gson()
                // The admin profile is passed as JSON under the key "selected profile"; Gson
                // writes a null profile as the text null.
                val profileJson = gson.toJson(profile)

                val mountArguments = Bundle()
                mountArguments.putString("selected profile", profileJson)
                fragment.setArguments(mountArguments)

                (navigator as TvUiNavigator).replaceUIFragment(fragment)
            }
        } else if (v.getId() == binding.title.id) {
            (navigator as TvUiNavigator).doPop(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedState: Bundle?,
    ): View {
        isInitialized = false
        val view: View = inflater.inflate(R.layout.profile_user_education_fragment, container, false)
        // id always holds the last id looked up, so when a lookup returns null, the exception
        // below names that view. Example: if the avatar is found but user_education_cancel is not,
        // the message names user_education_cancel.
        var id: Int = R.id.avatar
        var binding_avatar: SimpleDraweeView? =
            CommonUtils.findViewByIdRecursive(view, id) as SimpleDraweeView?
        if (binding_avatar != null) {
            id = R.id.user_education_cancel
            var binding_subtitle: AnimatedButton? =
                CommonUtils.findViewByIdRecursive(view, id) as AnimatedButton?
            if (binding_subtitle != null) {
                id = R.id.user_education_create_a_profile
                var binding_title: AnimatedButton? =
                    CommonUtils.findViewByIdRecursive(view, id) as AnimatedButton?
                if (binding_title != null) {
                    id = R.id.user_education_text
                    var binding_label: TextView? =
                        CommonUtils.findViewByIdRecursive(view, id) as TextView?
                    if (binding_label != null) {
                        id = R.id.user_education_title
                        val binding_description: LocalizedTextView? =
                            CommonUtils.findViewByIdRecursive(view, id) as LocalizedTextView?
                        if (binding_description != null) {
                            // The root view must be a LinearLayout, or the cast throws. The order
                            // of the two buttons in this call decides which one binding.title and
                            // binding.subtitle refer to.
                            binding = CardViews(
                                view as LinearLayout,
                                binding_avatar,
                                binding_subtitle,
                                binding_title,
                                binding_label,
                                binding_description,
                            )
                            return view
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its resource name for the message.
        val missingId: String = view.getResources().getResourceName(id)
        throw NullPointerException(
            "Missing required view with ID: ".plus(missingId)
        )
    }

    override fun onStart() {
        super.onStart()
        // Fire TV devices skip the spoken description. Other devices hear it 2000 ms after the
        // page starts.
        if (AppManager.getDeviceType() !== DeviceType.FIRE_TV) {
            val delayMillis: Long = 2000
            val a: Activity? = this.getActivity()
            // carrier stays null when the fragment is not attached to an activity, and that null
            // is what the map supplies for the placeholder.
            var carrier: String? = null
            if (a != null) {
                carrier = a.getString(R.string.app_name)
            }
            val description: String =
                clientDictionary
                    .getStringReplaced(
                        R.string.create_profile_description_text,
                        ImmutableMap.singletonMap("{CARRIER_DISPLAY_NAME}", carrier),
                    )
            AppManager.sessionHelper
                .getVoiceOver()
                .announceDelayed(delayMillis, description)
        }
    }

    override fun onViewCreated(view: View, savedState: Bundle?) {
        // content description of the title combines the title and the description text
        val a: Activity? = this.getActivity()
        var carrier: String? = null
        if (a != null) {
            carrier = a.getString(R.string.app_name)
        }
        val description: String =
            clientDictionary
                .getStringReplaced(
                    R.string.create_profile_description_text,
                    ImmutableMap.singletonMap("{CARRIER_DISPLAY_NAME}", carrier),
                )
        // Uses the same placeholder substitution as onStart, so the label shows the same text that
        // is spoken there.
        binding.label.setText(description)
        // The title view's content description joins the title string with the label text set just
        // above, so this must come after that setText.
        view
            .findViewById<View>(R.id.user_education_title)
            .setContentDescription(
                StringUtils.join(
                    clientDictionary.getString(R.string.create_profile_title_text),
                    binding.label.text,
                )
            )

        // setup buttons
        binding.subtitle.requestFocus()
        // Focus starts on the button stored as binding.subtitle, which onClick treats as the
        // create-a-profile button.
        binding.subtitle.setOnClickListener(this)
        binding.title.setOnClickListener(this)
    }

    override fun getScreenName(): String {
        return "Profile User Education"
    }
}
