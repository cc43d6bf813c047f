/*
 * Turns each stream event into a NotificationLite value and offers it to a shared queue. A
 * consumer can then take items, completion and errors in arrival order.
 */
package app.rx.subscriber;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Subscriber;

import rx.internal.operators.NotificationLite;

public final class QueueingSubscriber extends Subscriber<Object>
{
   public final BlockingQueue queue;
   public QueueingSubscriber(
      final LinkedBlockingQueue queue
   )
   {
      this.queue = queue;
   }

   @Override
   public void onCompleted()
   {
      Object o = NotificationLite.completed();
      queue.offer( o );
   }

   @Override
   public void onError( final Throwable t )
   {
      Object o = NotificationLite.error( t );
      queue.offer( o );
   }

   @Override
   public void onNext( Object _o )
   {
      // A null item is wrapped because LinkedBlockingQueue throws on null elements, and the
      // wrapped form lets the consumer still tell it apart.
      if ( _o == null )
      {
         _o = NotificationLite.next(null);
      }

      queue.offer( _o );
   }
}
