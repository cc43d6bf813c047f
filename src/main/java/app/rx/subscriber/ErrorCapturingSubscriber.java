/*
 * Lets a waiting thread learn how a stream ended. Completion or error counts the shared latch
 * down, an error is first stored in slot 0 of the shared array, and items are ignored.
 */
package app.rx.subscriber;

import java.util.concurrent.CountDownLatch;

import rx.Subscriber;

public final class ErrorCapturingSubscriber extends Subscriber<Object>
{
   public final Throwable[] error;
   public final CountDownLatch latch;

   public ErrorCapturingSubscriber(
      final Throwable[] error,
      final CountDownLatch latch
   )
   {
      this.error = error;
      this.latch = latch;
   }

   @Override
   public void onCompleted()
   {
      latch.countDown();
   }

   @Override
   public void onError( final Throwable throwable )
   {
      error[0] = throwable;
      // countDown comes after the store, so a thread released by await sees the error.
      latch.countDown();
   }

   @Override
   public void onNext( final Object o )
   {
   }
}
