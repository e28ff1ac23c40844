/*
 * Creates ReaderLoginViewModel through the saved-state factory base, so it receives a
 * SavedStateHandle in which the login/registration mode is kept. defaultArgs seed that handle. A
 * request for any other class throws IllegalArgumentException.
 */
package de.welralia.lookup.ui.fragment.reader;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import androidx.savedstate.SavedStateRegistryOwner;

class ReaderViewModelFactory extends AbstractSavedStateViewModelFactory {

    ReaderViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs) {
        super(owner, defaultArgs);
    }

    @Override
    protected <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
        // isAssignableFrom accepts ReaderLoginViewModel itself or any of its supertypes, such as
        // ViewModel.
        if (!modelClass.isAssignableFrom(ReaderLoginViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }

        //noinspection unchecked
        return (T) new ReaderLoginViewModel(handle);
    }

}
