/*
 * Callback that receives the StatefulComponent whose change is being reported.
 */
package unnamed;

public interface ChangeListener<T extends StatefulComponent> {
  void onChanged(T component);
}
