/*
 * Shows a PIN challenge before content with a given rating. onCreate inflates the layout and calls
 * initViews, which on mobile locks the activity to portrait after saving its orientation, then
 * sets accessibility text, the spinner tint and the rating text. An entered PIN goes to the
 * parental controls use case, which runs dismissTask when the PIN is verified. Back or close hides
 * loading, restores the saved orientation, tells the listener it was cancelled and then closes the
 * dialog.
 */
package parental.pin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import app.details.episodes.TaskRunnable;
import app.di.DependencyComponent;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.mobile.playback.PlaybackAlertCallback;
import com.symerex.client.util.StringUtils;

import app.parental.ParentalControlUtils.PinCallback;
import strings.StringProvider;

/** parental alert */
@SuppressWarnings( "unused" )
public final class ParentalPinDialog extends PinDialogBase
{

   // Save the orientation...
   //
   public int savedOrientation;
   /**
    * Shown in the overlay text through the {CONTENT_RATING} placeholder; null or blank hides that
    * text.
    */
   public final String contentRating;
   /**
    * Receives onCancel when the user backs out; may be null, which onBackPressed checks.
    */
   public final PinCallback listener;
   /**
    * Created in onCreate, so it is null until then; the use case runs it after a correct PIN.
    */
   public TaskRunnable dismissTask;
   public static final int initialState = 0;

// --------------------------------------------------------------------------
// Constructors
//---------------------------------------------------------------------------
/**
 * Creates the PIN challenge dialog.
 *
 * @param activity The activity
 * @param pinCallback The callback
 * @param contentRating The content rating
 */
   public ParentalPinDialog( Activity activity, PlaybackAlertCallback pinCallback,
      String contentRating )
   {
      super( activity);
      // getOwnerActivity must return this activity, because initViews and onBackPressed use it for
      // the orientation lock.
      setOwnerActivity( activity );

      // The PlaybackAlertCallback is stored in a PinCallback field, so the passed object must also
      // be a PinCallback.
      this.listener = pinCallback;
      this.contentRating = contentRating;
   }

// --------------------------------------------------------------------------
// Overrides
//---------------------------------------------------------------------------   

   @Override
   public String getTitle()
   {
      return "PIN Challenge";
   }
      
// --------------------------------------------------------------------------
// Public Methods
//---------------------------------------------------------------------------
/**
 * {@inheritDoc}
 */
   @Override
   public void onCreate( final Bundle savedInstanceState )
   {
      super.onCreate( savedInstanceState );

      // The layout must be set before initViews, which looks up views in it.
      setContentView(R.layout.parental_pin );
      initViews();

      dismissTask = new TaskRunnable( this, 8 );
   }
   
// --------------------------------------------------------------------------
// Public Methods
//---------------------------------------------------------------------------
   @Override
   public void onWindowFocusChanged ( final boolean hasFocus )
   {
      super.onWindowFocusChanged( hasFocus );

      if ( hasFocus )
      {
         // The PIN input is focused each time the dialog window regains focus, so typing goes
         // straight into it.
         pinEntryView.focusInput();
      }
   }
   
// --------------------------------------------------------------------------
// Public Methods
//---------------------------------------------------------------------------
/**
    * {@inheritDoc}
 */
   @Override
   public void setupCloseButton()
   {
      // setup close button
      final View closeButton = findViewById( R.id.close_parental_control );
      // Close takes the same path as back, so it restores orientation and notifies the listener
      // too.
      closeButton.setOnClickListener( v -> onBackPressed() );
   }


// --------------------------------------------------------------------------
// Public Methods
//---------------------------------------------------------------------------
/**
 * {@inheritDoc}
 */   
   @Override
   public void onPinEntered( final String pin )
   {
      // The returned disposable is kept in the base class field; dismissTask runs only if
      // verification passes.
      disposable = parentalControlsUseCase.verifyPinThenRun( pin, dismissTask );
   }

// --------------------------------------------------------------------------
// Public Methods
//---------------------------------------------------------------------------
/**
 * {@inheritDoc}
 */
   @Override
   public void onBackPressed()
   {
      // Loading is hidden first, so a back press during verification leaves no spinner.
      hideLoading();

      if ( AppManager.isMobile() && getOwnerActivity() != null )
      {
         // savedOrientation is only set by initViews under the same mobile and owner check, so
         // this restores the value saved there.
         getOwnerActivity().setRequestedOrientation( savedOrientation );
      }

      if ( listener != null )
      {
         listener.onCancel();
      }

      // The base class closes the dialog last, after orientation and listener are handled.
      super.onBackPressed();
   }

// --------------------------------------------------------------------------
// Public Methods
//---------------------------------------------------------------------------
/**
 * {@inheritDoc}
 */   
   @Override
   public void initViews()
   {
      super.initViews();

      if ( AppManager.isMobile() && getOwnerActivity() != null )
      {
         // lock orientation
         savedOrientation =
            getOwnerActivity().getRequestedOrientation();
         // The orientation in force before the dialog opened is saved first, so onBackPressed can
         // put it back.
         getOwnerActivity().setRequestedOrientation(
            ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT );
      }

      final StringProvider stringProvider =
         ( (DependencyComponent)AppManager.dependencies ).getStringProvider();

      // Screen readers hear the title followed by a heading marker, for example the title text, a
      // space, then the heading word.
      parentalCheckTitleTextView.setContentDescription( stringProvider.getString( R.string.parental_check_title ) +
         " " + stringProvider.getString( R.string.accessibility_heading ) );

      // MULTIPLY blends the tint colour into the spinner's own drawable colours.
      spinner.getIndeterminateDrawable().
         setColorFilter( androidx.core.content.ContextCompat.getColor( getContext(), R.color.indeterminate_spinner_tint ),
            PorterDuff.Mode.MULTIPLY );

      final TextView overlayTextView =
         findViewById( R.id.parental_rating_pin_overlay_text );
      if ( StringUtils.hasText( contentRating ) )
      {
         // The rating fills the {CONTENT_RATING} placeholder in the description string.
         final Map<String, String> params = ImmutableMap.singletonMap( "{CONTENT_RATING}", 
            this.contentRating );
         overlayTextView.setText( stringProvider.format(
                              R.string.parental_check_description, params ) );
      }
      else
      {
         // GONE also frees the text's space in the layout, so no empty line is left where the
         // rating would be.
         overlayTextView.setVisibility( View.GONE );
      }
   }
}
