/*
 * Android binder interface that sends named operations, each with a Bundle of arguments or a list
 * of them, optional extras and a ReplyCallback.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface ReplyingService extends IInterface {

    void sendMessage(String op, Bundle args, ReplyCallback callback);

    void sendMessageWithReply(String op, Bundle args, Bundle extras, ReplyCallback callback);

    void sendRequest(String op, Bundle args, Bundle extras, ReplyCallback callback);

    void sendBatch(String op, List<Bundle> argsList, Bundle extras, ReplyCallback callback);

    void sendNotification(String op, Bundle args, ReplyCallback callback);

    void sendAsync(String op, Bundle args, Bundle extras, ReplyCallback callback);

    void sendWithExtras(String op, Bundle args, Bundle extras, ReplyCallback callback);
}
