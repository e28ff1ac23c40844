package unnamed;

/**
 * Supplies values and can be disposed. It declares no members of its own.
 */
public interface Source<T> extends ValueSupplier<T>, Disposable2 {}
