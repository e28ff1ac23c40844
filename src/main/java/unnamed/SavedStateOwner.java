package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/** A {@link LifecycleOwner} that also saves its state. */
public interface SavedStateOwner extends LifecycleOwner {

  /**
   * The {@link SavedStateRegistry} associated with this {@link SavedStateOwner}
   *
   * @return Returns the {@link SavedStateRegistry} associated with this {@link SavedStateOwner}.
   */
  @NonNull
  SavedStateRegistry getSavedStateRegistry();
}
