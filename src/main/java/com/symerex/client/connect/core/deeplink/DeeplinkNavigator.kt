package com.symerex.client.connect.core.deeplink

import android.os.Bundle

import com.symerex.client.connect.core.flow.FlowAction

/**
 * Contract between deeplink handling and the host screen's navigation; flow-opening methods take
 * the FlowAction to route.
 */
interface DeeplinkNavigator {
    fun canOpenFlow(flowAction: FlowAction): Boolean
    /**
     * tag names the target so matching and reopening can find the same flow.
     */
    fun openFlowWithTag(tag: String, flowAction: FlowAction)
    fun clearBackStack()
    fun canNavigateBack(): Boolean
    fun applyFlow(flowAction: FlowAction)
    fun putStateValue(key: String, value: String)
    fun hasActiveSession(): Boolean
    fun clearPending()
    fun hasDeeplink(): Boolean
    fun hasNavigated(): Boolean
    fun canOpenWithTag(tag: String, flowAction: FlowAction): Boolean
    fun onFlow(flowAction: FlowAction)
    fun openFlow(flowAction: FlowAction)
    fun dismissFlow()
    fun hasPendingState(): Boolean
    fun finishNavigation()
    fun isFlowAllowed(flowAction: FlowAction): Boolean
    fun saveParam(key: String, value: String)
    fun isAuthenticated(): Boolean
    /**
     * payload carries extra data for the opened flow alongside the tag.
     */
    fun openFlowWithArgs(tag: String, flowAction: FlowAction, payload: String)
    fun isFlowOpen(flowAction: FlowAction): Boolean
    fun prepareFlow(flowAction: FlowAction)
    fun navigateHome()
    fun isFlowSupported(flowAction: FlowAction): Boolean
    fun isFlowTagged(tag: String, flowAction: FlowAction): Boolean
    fun notifyNavigation()
    fun isDeeplinkPending(): Boolean
    fun onBackPressed()
    fun isInitialized(): Boolean
    /**
     * Returns whether the bundle was handled as a deeplink.
     */
    fun handleBundle(bundle: Bundle): Boolean
    fun isTagMatching(tag: String, flowAction: FlowAction): Boolean
    /**
     * Returns whether navigation to action took place.
     */
    fun navigateToFlow(action: FlowAction): Boolean
    fun onCreate()
    fun isLoggedIn(): Boolean
    fun onDestroy()
    fun onPause()
    fun pushFlow(flowAction: FlowAction)
    fun queueFlow(flowAction: FlowAction)
    fun matchFlowWithTag(tag: String, flowAction: FlowAction): Boolean
    fun onResume()
    fun isNavigating(): Boolean
    fun onStartup()
    fun isOnboardingComplete(): Boolean
    fun onStop()
    fun popToRoot()
    fun registerFlow(tag: String, flowAction: FlowAction)
    fun isReady(): Boolean
    fun replaceFlow(flowAction: FlowAction)
    /**
     * Keeps a deeplink value under key until navigation can use it.
     */
    fun storeDeeplink(key: String, value: String)
    fun scheduleFlow(flowAction: FlowAction)
    fun refreshNavigation()
    fun showFlow(flowAction: FlowAction)
    fun reset()
    fun selectTab(tab: String)
    fun handleExtras(extras: Bundle): Boolean
    fun resetNavigation()
    fun resumeNavigation()
    fun shouldShowFlow(flowAction: FlowAction): Boolean
    fun startFlow(flowAction: FlowAction)
}
