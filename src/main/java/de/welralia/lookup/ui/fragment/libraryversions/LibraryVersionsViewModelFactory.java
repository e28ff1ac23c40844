/*
 * Supplies LibraryVersionsViewModel with its item, library service, resolver and print-shop flag,
 * because that ViewModel has no no-argument constructor. A request for any unrelated class throws
 * IllegalArgumentException.
 */
package de.welralia.lookup.ui.fragment.libraryversions;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import unnamed.DocumentResolver;
import unnamed.LibraryServiceApi;
import unnamed.SortableItem;

class LibraryVersionsViewModelFactory implements ViewModelProvider.Factory {
    private final SortableItem libraryItem;
    private final LibraryServiceApi library;
    private final DocumentResolver documentResolver;
    private boolean printShopOnly;

    LibraryVersionsViewModelFactory(SortableItem libraryItem, LibraryServiceApi library, DocumentResolver documentResolver, boolean printShopOnly)
    {
        this.libraryItem = libraryItem;
        this.library = library;
        this.documentResolver = documentResolver;
        this.printShopOnly = printShopOnly;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass)
    {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself, and
        // returns this model.
        if (modelClass.isAssignableFrom(LibraryVersionsViewModel.class))
        {
            return (T) new LibraryVersionsViewModel(libraryItem, library, documentResolver, printShopOnly);
        }

        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
