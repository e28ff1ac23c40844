/*
 * Combines RxJava queue fusion with Disposable in a single interface type.
 */
package unnamed;

import io.reactivex.internal.fuseable.QueueFuseable;

public interface Source<T> extends QueueFuseable<T>, Disposable {}
