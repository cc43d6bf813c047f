package app.rx.subscriber;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;

import rx.Observable;

public final class ObservableUtils<T>
{
   public final Observable<? extends T> source;


   public ObservableUtils( final Observable<? extends T> rx )
   {
      source = rx;
   }



   /**
    * Blocks until the observable completes or fails and returns the last value it emitted. An error is
    * rethrown.
    *
    * @param observable the observable
    * @return the last item emitted by the observable, or null if none was emitted
    */
   public static <T> Object awaitFirst( Observable<T> observable )
   {
      // Atomic references make values set on the emitting thread visible to the caller.
      final AtomicReference<Object> value = new AtomicReference<>();
      final AtomicReference<Throwable> error = new AtomicReference<>();
      final CountDownLatch latch = new CountDownLatch(1);
      rx.internal.util.BlockingUtils.awaitForComplete( latch, observable.subscribe(new Subscriber<T>()
      {
         @Override
         public void onCompleted()
         {
            latch.countDown();
         }

         @Override
         public void onError( final Throwable throwable )
         {
            error.set( throwable );
            latch.countDown();
         }

         @Override
         public void onNext( final T t )
         {
            // Each item overwrites the previous one, so the last emission wins and null means none
            // arrived.
            value.set( t );
         }
      } ) );

      // An error takes precedence over any value already stored.
      if ( error.get() != null )
      {
         rx.exceptions.Exceptions.propagate( error.get() );
         throw null;
      }

      return value.get();
   }

   public final T getValue()
   {
      // The cast is unchecked; a wrong element type fails only where the result is used.
      return (T) awaitFirst( source.take( 1 ).single() );
   }
}
