/*
 * Creates PrintShopViewModel with the version id and a SavedStateHandle.
 * AbstractSavedStateViewModelFactory builds that handle from the owner's saved state registry, so
 * the model's state survives process recreation. The default arguments passed to the constructor
 * seed the handle. A request for any other model class gets IllegalArgumentException.
 */
package de.welralia.lookup.ui.fragment.printshop;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import androidx.savedstate.SavedStateRegistryOwner;

class PrintShopViewModelFactory extends AbstractSavedStateViewModelFactory {

    private final long versionId;

    PrintShopViewModelFactory(long versionId, SavedStateRegistryOwner owner, Bundle defaultArgs) {
        super(owner, defaultArgs);
        this.versionId = versionId;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(PrintShopViewModel.class)) {
            return (T) new PrintShopViewModel(versionId, handle);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
