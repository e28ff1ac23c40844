package unnamed;

/**
 * A job of steps: {@link #prepare()}, stop if {@link #isNothingToDo()}; {@link #loadConfig()},
 * stop if {@link #isUpToDate()}; {@link #loadAccountId()}, {@link #onInit()}; then, page by page,
 * {@link #loadNext()} and {@link #runSync()} until {@link #isExhausted()}; {@link #onFinish()} at
 * the end. By default there is one page, whose work is {@link #execute()}. A failure is kept as
 * the request's error.
 */
public abstract class UpdateTask extends Request {
    private final TaskMode mode;
    private boolean pageDone;

    public UpdateTask() {
        this(TaskMode.LOCAL);
    }

    public UpdateTask(TaskMode mode) {
        this.mode = mode;
    }

    public TaskMode getMode() {
        return mode;
    }

    @Override
    protected void prepare() {
    }

    protected boolean isNothingToDo() {
        return false;
    }

    protected void loadConfig() {
    }

    protected boolean isUpToDate() {
        return false;
    }

    protected void loadAccountId() {
    }

    protected void onInit() {
    }

    protected void loadNext() {
    }

    /** True once the single page has run. */
    protected boolean isExhausted() {
        return pageDone;
    }

    protected void runSync() {
        execute();
    }

    protected void execute() {
    }

    protected void onFinish() {
    }

    /** Fails a cancelled task. */
    protected void checkState() throws AnnotationResult {
        if (isCancelled()) {
            throw new AnnotationResult(this, "cancelled");
        }
    }

    @Override
    public void run() {
        try {
            prepare();
            if (isNothingToDo()) {
                return;
            }
            loadConfig();
            if (isUpToDate()) {
                return;
            }
            loadAccountId();
            onInit();
            for (loadNext(); !isExhausted(); loadNext()) {
                checkState();
                runSync();
                pageDone = true;
            }
        } catch (Exception e) {
            if (e instanceof AnnotationResult) {
                setError((AnnotationResult) e);
            } else if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                setError(new AnnotationResult(this, String.valueOf(e.getMessage()), e));
            }
        } finally {
            onFinish();
        }
    }
}
