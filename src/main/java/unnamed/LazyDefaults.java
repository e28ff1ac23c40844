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
    static final class PrimaryCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return PrimaryHolder.INSTANCE;
        }
    }

    static final class SecondaryCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SecondaryHolder.INSTANCE;
        }
    }

    static final class TertiaryCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return TertiaryHolder.INSTANCE;
        }
    }

    static final class QuaternaryCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return QuaternaryHolder.INSTANCE;
        }
    }

    // The instances are created only when the inner holder classes are first referenced
    static final Scheduler primary;
    static final Scheduler secondary;
    static final Scheduler tertiary;
    static final Scheduler fallback;
    static final Scheduler quaternary;

    static {
        // Each hook gets a callable rather than an instance, so a holder class, and its scheduler,
        // is only created when the callable is invoked.
        primary = RxJavaPlugins.initSingleScheduler(new PrimaryCallable());
        secondary = RxJavaPlugins.initComputationScheduler(new SecondaryCallable());
        tertiary = RxJavaPlugins.initIoScheduler(new TertiaryCallable());
        // fallback comes straight from the factory, without passing through a hook.
        fallback = TrampolineScheduler.instance();
        quaternary = RxJavaPlugins.initNewThreadScheduler(new QuaternaryCallable());
    }

    public static Scheduler getTertiary() {
        // Callers get whatever the hook returns, not necessarily the stored field.
        return RxJavaPlugins.onIoScheduler(tertiary);
    }

    /**
     * Class initialization makes INSTANCE created once, thread-safely, on first access to the
     * holder.
     */
    static final class PrimaryHolder {
        static final Scheduler INSTANCE = new SingleScheduler();
    }

    static final class SecondaryHolder {
        static final Scheduler INSTANCE = new ComputationScheduler();
    }

    static final class TertiaryHolder {
        static final Scheduler INSTANCE = new IoScheduler();
    }

    static final class QuaternaryHolder {
        static final Scheduler INSTANCE = new NewThreadScheduler();
    }
}
