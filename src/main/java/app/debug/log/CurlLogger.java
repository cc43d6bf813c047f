/*
 * Writes curl debug messages to the Android log at verbose priority under one fixed tag, so logcat
 * can filter them by that tag.
 */
package app.debug.log;

import android.util.Log;

/** logger for curl debug information */ 
public final class CurlLogger 
{
// --------------------------------------------------------------------------
// Private Members
//---------------------------------------------------------------------------
   private static final String TAG = "CurlLogger";        

// --------------------------------------------------------------------------
// Static Methods
//---------------------------------------------------------------------------
   public static void write ( final String message )
   {
      // Verbose entries may be stripped or hidden by the device's log level.
      Log.v( TAG, message );
   }
}
