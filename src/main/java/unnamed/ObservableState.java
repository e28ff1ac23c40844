package unnamed;

import android.os.Looper;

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

    /** Sets the value on the main thread, or posts it there from any other thread. */
    public void update(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(value);
        } else {
            postValue(value);
        }
    }
}
