/*
 * onNext only stores the value, so if several items arrive, programRef holds the last one. The
 * latch counts down only on onError or onCompleted, so a lookup that never ends leaves the waiting
 * thread blocked unless it waits with a timeout.
 */
package subscribers

import com.symerex.client.rest.data.ProgramData
import rx.Subscriber
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/**
 * Hands the program a lookup delivers ([programRef]) or its error ([errorRef]) to a thread waiting on [latch],
 * which it opens once the lookup ends either way.
 */
class ProgramLatchSubscriber(
    private val programRef: AtomicReference<ProgramData?>,
    private val latch: CountDownLatch,
    private val errorRef: AtomicReference<Throwable?>
) : Subscriber<ProgramData>() {

    override fun onNext(program: ProgramData) {
        programRef.set(program)
    }

    override fun onError(error: Throwable) {
        errorRef.set(error)
        latch.countDown()
    }

    override fun onCompleted() {
        latch.countDown()
    }
}
