/*
 * Builds the default RxJava schedulers once, during class initialization, and lets any
 * RxJavaPlugins init hooks supply replacements. Each Callable reads a static field of a holder
 * class, so a default scheduler object is created only if the Callable is actually called. io()
 * also passes the stored scheduler through the plugin's per-call hook every time it is read.
 */
package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.concurrent.Callable;

/**
 * Allows for the on-demand initialization of the static instances of a {@link Scheduler}.
 */
public final class LazyDefaults {
    // Callables so that creating the instances is deferred until needed
    static final class SingleTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SingleHolder.INSTANCE;
        }
    }

    static final class ComputationTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return ComputationHolder.INSTANCE;
        }
    }

    static final class IOTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return IoHolder.INSTANCE;
        }
    }

    static final class NewThreadTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return NewThreadHolder.INSTANCE;
        }
    }

    // The instances are created only when the inner holder classes are first referenced
    static final Scheduler single;
    static final Scheduler computation;
    static final Scheduler io;
    static final Scheduler trampoline;
    static final Scheduler newThread;

    static {
        single = RxJavaPlugins.initSingleScheduler(new SingleTask());
        computation = RxJavaPlugins.initComputationScheduler(new ComputationTask());
        io = RxJavaPlugins.initIoScheduler(new IOTask());
        // trampoline comes straight from the factory, without passing through a hook.
        trampoline = TrampolineScheduler.instance();
        newThread = RxJavaPlugins.initNewThreadScheduler(new NewThreadTask());
    }

    public static Scheduler io() {
        // The hook runs on every call, so a hook installed after class initialization can still
        // change which io scheduler is returned here.
        return RxJavaPlugins.onIoScheduler(io);
    }

    /**
     * The JVM initializes each holder class at most once, on first access and under its class-init
     * lock, so each scheduler is built only once even when calls are concurrent.
     */
    static final class SingleHolder {
        static final Scheduler INSTANCE = new SingleScheduler();
    }

    static final class ComputationHolder {
        static final Scheduler INSTANCE = new ComputationScheduler();
    }

    static final class IoHolder {
        static final Scheduler INSTANCE = new IoScheduler();
    }

    static final class NewThreadHolder {
        static final Scheduler INSTANCE = new NewThreadScheduler();
    }
}
