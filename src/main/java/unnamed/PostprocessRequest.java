package unnamed;

/** A request that can have PostprocessingTaskRunner run its postprocessor once all tasks finished. */
public interface PostprocessRequest {
    boolean isEnforced();
}
