/*
 * Three job priority levels. Ordinals follow declaration order, so VERY_LOW sits between DEFAULT
 * and HIGHEST.
 */
package unnamed;

public enum JobPriority {
    DEFAULT,

    VERY_LOW,

    HIGHEST
}
