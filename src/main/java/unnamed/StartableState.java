/*
 * Stateful component type whose state is either IDLE or STARTED.
 */
package unnamed;

public interface StartableState
    extends StatefulComponent<StartableState, StartableState.State>
{
    enum State {
        IDLE,
        STARTED
    }
}
