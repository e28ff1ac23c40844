package unnamed;

final class GmpAppIdTask extends a22 {
    final b32 owner;
    final wy1 callback;

    GmpAppIdTask(b32 owner, wy1 callback) {
        super(owner, true);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    final void a() {
        er0.j(b32.p(this.owner)).getGmpAppId(this.callback);
    }

    @Override
    protected final void b() {
        // Here the callback gets null instead of an app id.
        this.callback.a(null);
    }
}
