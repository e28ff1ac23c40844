package unnamed;

import org.json.JSONObject;

/** Answer of a JSON request: the parsed object, or the error text. */
public abstract class JsonRequestCallback {
    public abstract void onError(String jsonError);

    public abstract void onSuccess(JSONObject respJson);
}
