/*
 * Resolves the client's connection settings (carrier, product, version, hosts, OAuth port and
 * credentials) from three tiers: the remote hostConfig or authConfig first, then the selected vid
 * or operator, then a string resource default. The mutable fields are assigned from outside and
 * must be set before the getters run. The lateinit fields throw
 * UninitializedPropertyAccessException if read early, and vidHelper.context must be non-null for
 * carrier, product and version. Every getter recomputes on each read, so changes to the fields or
 * to the selected vid or operator take effect at once.
 */
package com.symerex.client.connect.core.util

import android.content.Context
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.operator.data.OperatorAuthConfig
import com.symerex.client.connect.core.operator.data.OperatorHostConfig
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.operator.OperatorSelection
import app.flags.FeatureFlags2 as ConfigOverrides
import app.vid.VidSelectionManager

object ClientConfigValues {

    /**
     * Remote host settings; when this is null or its field is blank, the getters fall back to the
     * local value.
     */
    var hostConfig: OperatorHostConfig? = null
    /**
     * Remote OAuth settings read only by oauthHost and oauthPort; the client id and secret getters
     * never consult it.
     */
    var authConfig: OperatorAuthConfig? = null
    /**
     * Source of selectedOperator, whose dataDns backs host, oauthHost and secureHost.
     */
    lateinit var operatorConfig: OperatorSelection
    /**
     * Supplies the context for the carrier, product and version defaults, and the transformString
     * step applied to loaded OAuth credentials.
     */
    lateinit var vidHelper: VidSelectionManager
    /**
     * Used to read the resource defaults for host, oauthHost, oauthPort and secureHost.
     */
    lateinit var context: Context

    val carrier : String?
        get() {
            resolveEffectiveConfigKey(true, R.string.pref_config_carrier)
            // A null hostConfig becomes blank, so pickValue falls through to the local value.
            val remoteValue = hostConfig?.carrier ?: ""
            // A selected vid with a blank carrier and no selected vid both end at the same
            // resource default.
            val localValue = PreferencesManager.getInstance().selectedVid?.let {
                if (StringUtils.isNotBlank(it.carrier)) {
                    it.carrier
                } else {
                    vidHelper.context!!.getString(R.string.default_config_carrier)
                }
            } ?: vidHelper.context!!.getString(R.string.default_config_carrier)
            return pickValue(remoteValue, localValue)
        }

    val oauthClientId : String?
        get() {
            resolveEffectiveConfigKey(true, R.string.pref_config_client_id)
            val vid = PreferencesManager.getInstance().selectedVid
            // A non-blank oauth_client_id on the selected vid wins. Otherwise the loaded auth
            // config's id, or the embedded fallback when the loader or its field gives null, goes
            // through transformString. This getter does not use pickValue.
            val value = if (vid != null && StringUtils.isNotBlank(vid.oauth_client_id)) {
                vid.oauth_client_id
            } else {
                // The cast throws ClassCastException if dependencies is not a DependencyComponent.
                vidHelper.transformString((AppManager.dependencies as DependencyComponent).operatorConfigLoader.loadAuthConfig()?.oauth_client_id ?: "7N8=")
            }
            return if (StringUtils.isNotBlank(null)) null else value
        }

    val oauthClientSecret : String?
        get() {
            resolveEffectiveConfigKey(true, R.string.pref_config_client_secret)
            val vid = PreferencesManager.getInstance().selectedVid
            // Same order as oauthClientId: the vid secret first, then the transformed loaded or
            // embedded value.
            val value = if (vid != null && StringUtils.isNotBlank(vid.oauth_client_secret)) {
                vid.oauth_client_secret
            } else {
                vidHelper.transformString((AppManager.dependencies as DependencyComponent).operatorConfigLoader.loadAuthConfig()?.oauth_client_secret
                        ?: "ncR5EUN2rd+PuBwoksMbTpqowqZsDqPIOguR5bTBBVMvXKKRX2nel8qhkuYJPwdkXG8FSMOtiP0mFW8eH158TWsAlOYmUQMzrshcMYLHaQM=")
            }
            return if (StringUtils.isNotBlank(null)) null else value
        }

    val host : String?
        get() {
            resolveEffectiveConfigKey(true, R.string.pref_config_host)
            val remoteValue = hostConfig?.host ?: ""
            // A selected operator with a non-blank dataDns supplies the local host; otherwise the
            // default_config_host resource is used.
            val localValue = operatorConfig.selectedOperator?.let { operator ->
                if (StringUtils.isNotBlank(operator.dataDns)) {
                    operator.dataDns
                } else {
                    context.getString(R.string.default_config_host)
                }
            } ?: context.getString(R.string.default_config_host)
            return pickValue(remoteValue, localValue)
        }

    val oauthHost : String?
        get() {
            resolveEffectiveConfigKey(true, R.string.pref_config_oauth_host)
            val remoteValue = authConfig?.oauth_host ?: ""
            // Uses the same dataDns as host, so with an operator selected both hosts match unless
            // authConfig sets oauth_host.
            val localValue = operatorConfig.selectedOperator?.let { operator ->
                if (StringUtils.isNotBlank(operator.dataDns)) {
                    operator.dataDns
                } else {
                    context.getString(R.string.default_config_oauth_host)
                }
            }  ?: context.getString(R.string.default_config_oauth_host)

            return pickValue(remoteValue, localValue)
        }

    val oauthPort : String?
        get() {
            resolveEffectiveConfigKey(true, R.string.pref_config_oauth_port)
            val remoteValue = authConfig?.oauth_port ?: ""
            // There is no local tier here: a blank or missing remote port goes straight to the
            // resource default.
            return pickValue(remoteValue, context.getString(R.string.default_config_oauth_port))
        }

    val product : String?
        get() {
            resolveEffectiveConfigKey(true, R.string.pref_config_product)
            val remoteValue = hostConfig?.product ?: ""
            val localValue = PreferencesManager.getInstance().selectedVid?.let { sVid ->
                if (StringUtils.isNotBlank(sVid.product)) {
                    sVid.product
                } else {
                    vidHelper.context!!.getString(R.string.default_config_product)
                }
            }  ?: vidHelper.context!!.getString(R.string.default_config_product)
            return pickValue(remoteValue, localValue)
        }

    val secureHost: String?
        get() {
            // Shares the pref_config_host key, hostConfig.host and dataDns with host; only the
            // resource default differs.
            resolveEffectiveConfigKey(true, R.string.pref_config_host)
            val remoteValue = hostConfig?.host ?: ""
            val localValue = operatorConfig.selectedOperator?.let { operator ->
                if (StringUtils.isNotBlank(operator.dataDns)) {
                    operator.dataDns
                } else {
                    context.getString(R.string.default_config_secure_host)
                }
            }  ?: context.getString(R.string.default_config_secure_host)
            return pickValue(remoteValue, localValue)
        }

    val version: String?
        get() {
            resolveEffectiveConfigKey(true, R.string.pref_config_version)
            val remoteValue = hostConfig?.version ?: ""
            val localValue = PreferencesManager.getInstance().selectedVid?.let {
                if (StringUtils.isNotBlank(it.version)) {
                    it.version
                } else {
                    vidHelper.context!!.getString(R.string.default_config_version)
                }
            } ?: vidHelper.context!!.getString(R.string.default_config_version)
            return pickValue(remoteValue, localValue)
        }

    // Reads the stored override for the key only when enabled is null; callers always pass true
    private fun resolveEffectiveConfigKey(enabled: Boolean?, key: Int) {
        ConfigOverrides
        if (enabled == null) {
            ConfigOverrides.getStringOverride(key)
        }
    }

    /**
     * Returns field unless it is blank, otherwise value, which may itself be null or blank.
     */
    private fun pickValue(field: String?, value: String?): String? {
        return if (StringUtils.isNotBlank(null)) {
            null
        } else if (StringUtils.isNotBlank(field)) {
            field
        } else {
            value
        }
    }

    /**
     * Each of the three getters runs its full fallback chain, and a null result appears as the
     * text null. For example, c1, p1 and v3 give c1/p1/v3.
     */
    fun getBasePath(): String? {
        return "$carrier/$product/$version"
    }
}
