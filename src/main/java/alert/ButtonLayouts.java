/*
 * Replaces the layout params of an alert dialog button with new wrap-content LinearLayout params.
 * Its left and right margins both come from the dialog padding dimension.
 */
package alert;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.arvigwifi.tv.platform.R;

/** layout helpers for alert dialog buttons */
public final class ButtonLayouts 
{
// --------------------------------------------------------------------------
// Public Methods
//---------------------------------------------------------------------------
   public static void setButtonMargins ( Button activeButton )
   {
      final float buttonMargin = activeButton
         .getResources()
         .getDimension( R.dimen.animated_alert_dialog_padding );

      final ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams( 
         LinearLayout.LayoutParams.WRAP_CONTENT,
         LinearLayout.LayoutParams.WRAP_CONTENT );

      // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12; top
      // and bottom margins stay zero and any earlier params are dropped.
      params.setMargins( (int)buttonMargin, 0, (int)buttonMargin, 0 );
      activeButton.setLayoutParams( params );
   }
}
