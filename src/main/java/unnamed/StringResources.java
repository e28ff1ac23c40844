package unnamed;

/**
 * Константы идентификаторов ресурсов
 */
public final class StringResources {
    /**
     * Fixed resource identifier; a changed value points at a different resource.
     */
    public static final int firstStringResId = 0x7f0f0003;
}
