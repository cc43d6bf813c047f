/*
 * Hosts the login screen. On creation it sets the orientation and the soft-keyboard mode before
 * the superclass runs, attaches one LoginFragment to the container and subscribes to dictionary
 * language changes; onDestroy ends that subscription. Key-up events go to the fragment first. The
 * back key on Android TV also exits the app and broadcasts an app-close message while the fragment
 * is attached. On stop it re-enables auto-select on the shared LoginController and may clear its
 * IP auto-login skip flag.
 */
package com.symerex.client.connect.mobile.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.CoreActivity;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.connect.mobile.util.TabsUtils;

import app.di.DependencyComponent;

import alert.ErrorAlert;

public class LoginActivity extends CoreActivity
{
    public static final String TAG = "LoginActivity";

    private LoginFragment mLoginFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        TabsUtils.setScreenOrientation(this);

        // Phones show the keyboard as soon as the screen opens; every other device type leaves the
        // keyboard state unspecified.
        if (AppManager.isMobile())
        {
            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
        }
        else
        {
            getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED );
        }

        // Orientation and soft-input mode are applied before the superclass onCreate and before
        // the content view is inflated.
        super.onCreate( savedInstanceState );

        setContentView(R.layout.fragment_container_layout);

        // A new fragment is added only when none is there; after recreation following a
        // configuration change the restored fragment is reused.
        mLoginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (mLoginFragment == null)
        {
            mLoginFragment = new LoginFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mLoginFragment).commit();
        }

        subscribeToDictionaryLanguageChangedObservable();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        unsubscribeToDictionaryLanguageChangedObservable();
    }

    @Override
    public void logScreenView(String tag)
    {
        // Intentionally doing nothing here.
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key on Android TV exits, and only while the login fragment is attached;
        // the event still falls through to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppManager.getDeviceType() == DeviceType.ANDROID_TV )
        {
            if( mLoginFragment != null && mLoginFragment.isAdded() )
            {
                AppLifecycle.exitApp(AppManager.appLifecycle);

                ContentUtils.sendCloseAppBroadcast();
            }
        }

        return super.onKeyDown( keyCode, event );
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The fragment gets the key first; if it reports the key as handled, the superclass never
        // sees it.
        if (mLoginFragment != null && mLoginFragment.isAdded() && mLoginFragment.onKeyUp(keyCode, event))
        {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void refreshUI(String languageIsoCode)
    {

    }

    @Override
    public ErrorAlert.ErrorTypeCallback getOnErrorListener()
    {
        return null;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        LoginController lc = ((DependencyComponent)AppManager.dependencies).getLoginController();

        // Auto-select is turned back on each time the screen stops. The IP auto-login skip is
        // cleared only when auto-login is enabled and the status is anything other than LoggedIn.
        lc.setAllowAutoSelect(true);
        if( ContentUtils.isAutologinEnabled() )
        {
            if( lc.getLoginStatus() != LoginStatus.LoggedIn )
            {
                lc.setSkipIpAutoLogin(false);
            }
        }
    }
}
