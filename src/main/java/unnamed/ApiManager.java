package unnamed;

import android.os.Handler;

/** Runs the work of its API connections on one handler. */
final class ApiManager {
    final Handler handler;

    ApiManager(Handler handler) {
        this.handler = handler;
    }
}
