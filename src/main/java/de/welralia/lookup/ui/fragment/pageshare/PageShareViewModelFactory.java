/*
 * Builds PageShareViewModel with the version id and page number it was given, because
 * ViewModelProvider cannot supply those arguments itself. A request for any other class gets
 * IllegalArgumentException.
 */
package de.welralia.lookup.ui.fragment.pageshare;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

class PageShareViewModelFactory implements ViewModelProvider.Factory {
    private final long versionId;
    private final int pageNumber;

    PageShareViewModelFactory(long versionId, int pageNumber) {
        this.versionId = versionId;
        this.pageNumber = pageNumber;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(PageShareViewModel.class)) {
            return (T) new PageShareViewModel(versionId, pageNumber);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
