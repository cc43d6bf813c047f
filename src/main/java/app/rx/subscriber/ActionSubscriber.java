/*
 * Adapts an RxJava Observer to fixed actions. Each item goes to the EPG action dispatcher, an
 * error goes to the switched callback, and completion runs an empty action.
 */
package app.rx.subscriber;

import com.symerex.client.connect.core.epg.EpgActionDispatcher;

import app.playback.SwitchedCallback;

import rx.Observer;

import rx.functions.Action0;
import rx.functions.Action1;

import rx.functions.Actions;

public final class ActionSubscriber implements Observer<Object>
{
   public final Action1 onNextAction;
   public final Action1 onErrorAction;
   public final Action0 onCompletedAction;


   public ActionSubscriber(
      final EpgActionDispatcher epgActionDispatcher,
      final SwitchedCallback onErrorAction
   )
   {
      final Action0 onCompletedAction = Actions.empty();

      // Both arguments are assigned to Action1 fields, so the dispatcher and the callback types
      // must implement Action1.
      this.onNextAction = epgActionDispatcher;
      this.onErrorAction = onErrorAction;
      this.onCompletedAction = onCompletedAction;
   }

   @Override
   public void onCompleted()
   {
      onCompletedAction.call();
   }

   @Override
   public void onError( final Throwable throwable )
   {
      onErrorAction.call( throwable );
   }

   @Override
   public void onNext( final Object o )
   {
      onNextAction.call( o );
   }
}
