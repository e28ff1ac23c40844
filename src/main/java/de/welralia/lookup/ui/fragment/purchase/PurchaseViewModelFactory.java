/*
 * Creates PurchaseViewModel for a fixed version id through the saved-state factory base, which
 * passes a SavedStateHandle to create. A request for any other class is rejected with
 * IllegalArgumentException.
 */
package de.welralia.lookup.ui.fragment.purchase;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import androidx.savedstate.SavedStateRegistryOwner;

class PurchaseViewModelFactory extends AbstractSavedStateViewModelFactory {

    private final long versionLongId;

    PurchaseViewModelFactory(long versionLongId, SavedStateRegistryOwner owner, Bundle savedState) {
        super(owner, savedState);

        this.versionLongId = versionLongId;
    }

    @Override
    protected <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
        // isAssignableFrom accepts PurchaseViewModel itself or any of its supertypes, such as
        // ViewModel.
        if (!modelClass.isAssignableFrom(PurchaseViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

        //noinspection unchecked
        return (T) new PurchaseViewModel(versionLongId, handle);
    }

}
