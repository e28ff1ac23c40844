package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * A value that observers follow: lifecycle's {@link MutableLiveData}, created with or without a
 * first value.
 */
public class ObservableState<T> extends MutableLiveData<T> {

    public ObservableState() {
        super();
    }

    public ObservableState(T value) {
        super(value);
    }
}
