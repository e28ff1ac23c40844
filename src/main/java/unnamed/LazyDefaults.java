package unnamed;

import java.util.concurrent.Callable;

/**
 * Allows for the on-demand initialization of the static instances of a {@link SchedulerBase}.
 */
public final class LazyDefaults {
    // Callables so that creating the instances is deferred until needed
    static final class PrimaryCallable implements Callable<SchedulerBase> {
        @Override
        public SchedulerBase call() {
            return PrimaryHolder.INSTANCE;
        }
    }

    static final class SecondaryCallable implements Callable<SchedulerBase> {
        @Override
        public SchedulerBase call() {
            return SecondaryHolder.INSTANCE;
        }
    }

    static final class TertiaryCallable implements Callable<SchedulerBase> {
        @Override
        public SchedulerBase call() {
            return TertiaryHolder.INSTANCE;
        }
    }

    static final class QuaternaryCallable implements Callable<SchedulerBase> {
        @Override
        public SchedulerBase call() {
            return QuaternaryHolder.INSTANCE;
        }
    }

    // The instances are created only when the inner holder classes are first referenced
    static final SchedulerBase primary;
    static final SchedulerBase secondary;
    static final SchedulerBase tertiary;
    static final SchedulerBase fallback;
    static final SchedulerBase quaternary;

    static {
        // Each hook gets a callable rather than an instance, so a holder class, and its scheduler,
        // is only created when the callable is invoked.
        primary = ErrorHooks.initPrimary(new PrimaryCallable());
        secondary = ErrorHooks.initSecondary(new SecondaryCallable());
        tertiary = ErrorHooks.initTertiary(new TertiaryCallable());
        // fallback comes straight from the factory, without passing through a hook.
        fallback = DefaultFactory.getInstance();
        quaternary = ErrorHooks.initQuaternary(new QuaternaryCallable());
    }

    public static SchedulerBase getTertiary() {
        // Callers get whatever the hook returns, not necessarily the stored field.
        return ErrorHooks.onTertiary(tertiary);
    }

    /**
     * Class initialization makes INSTANCE created once, thread-safely, on first access to the
     * holder.
     */
    static final class PrimaryHolder {
        static final SchedulerBase INSTANCE = new TaskService();
    }

    static final class SecondaryHolder {
        static final SchedulerBase INSTANCE = new EmptyService();
    }

    static final class TertiaryHolder {
        static final SchedulerBase INSTANCE = new FallbackService();
    }

    static final class QuaternaryHolder {
        static final SchedulerBase INSTANCE = new DefaultSession();
    }
}
