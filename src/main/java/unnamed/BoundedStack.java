/*
 * Stack capped at maxSize items, where each push first drops the oldest bottom items until there
 * is room.
 */
package unnamed;

import java.util.Stack;

public class BoundedStack<T> extends Stack<T> {

  private int maxSize;

  public BoundedStack(int maxSize) {
    this.maxSize = maxSize;
  }

  @Override public T push(T item) {
    while (size() >= maxSize) {
      remove(0);
    }
    return super.push(item);
  }
}
