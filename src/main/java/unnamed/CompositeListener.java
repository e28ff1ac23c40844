/*
 * Forwards each message to every registered StringListener, iterating over the array that toArray
 * returns.
 */
package unnamed;

public class CompositeListener extends ListenerList<StringListener> implements StringListener {
    @Override
    protected StringListener[] createArray(int size) {
        return new StringListener[size];
    }

    @Override
    public void forward(String message) {
        for (StringListener listener : toArray()) {
            listener.forward(message);
        }
    }
}
