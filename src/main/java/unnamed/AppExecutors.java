/*
 * Exposes two shared executors as static fields: a public MainThreadExecutor and a package-private
 * DefaultExecutor.
 */
package unnamed;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executor;

public final class AppExecutors {

    @RecentlyNonNull
    public static final Executor mainExecutor = new MainThreadExecutor();

    static final Executor ioExecutor = new DefaultExecutor();
}
