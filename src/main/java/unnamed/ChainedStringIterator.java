/*
 * Iterates two iterators in sequence and wraps each element in a JsString. Integers from the first
 * are turned into their decimal string, then strings from the second follow. The array argument is
 * not stored.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ChainedStringIterator implements Iterator {
    final Iterator first;
    final Iterator second;

    ChainedStringIterator(ArrayValue array, Iterator first, Iterator second) {
        this.first = first;
        this.second = second;
    }

    public final boolean hasNext() {
        return first.hasNext() ? true : second.hasNext();
    }

    public final Object next() {
        Object o;
        if (first.hasNext()) {
            // The cast throws ClassCastException if the first iterator yields something other than
            // an Integer.
            o = new JsString(((Integer) first.next()).toString());
        } else if (second.hasNext()) {
            o = new JsString((String) second.next());
        } else {
            throw new NoSuchElementException();
        }
        return o;
    }
}
