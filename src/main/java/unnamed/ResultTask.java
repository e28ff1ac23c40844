package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;

/**
 * A backend request whose outcome callers take with {@link #getNext()} once it has run (null when
 * none came).
 */
public abstract class ResultTask<T extends BaseResponse> extends ApiRequest<T> {
    public ResultTask(RequestContext context) {
        super(context);
    }

    public abstract Object getNext();
}
