/*
 * Holds the version list for one library item, reloaded from the document resolver at construction
 * and when the resolver reports changed documents or a change to this item's document. Each reload
 * copies the list, optionally keeps only print-shop versions, sorts by version id descending and
 * posts the result. While the resolver is not loaded, an empty list is posted instead. The
 * resolver listener is added in the constructor and removed in onCleared.
 */
package de.welralia.lookup.ui.fragment.libraryversions;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.softproduct.mylbw.model.Document;
import com.softproduct.mylbw.model.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.DocumentResolver;
import unnamed.LibraryServiceApi;
import unnamed.ObservableState;
import unnamed.SortableItem;

class LibraryVersionsViewModel extends ViewModel
{
    private final SortableItem libraryItem;
    private final DocumentResolver documentResolver;
    private boolean printShopOnly;

    /**
     * Starts as an empty list so observers get a value before the first reload is delivered.
     */
    private final ObservableState<List<Version>> versionsLiveData = new ObservableState<>(Collections.<Version>emptyList());
    private DocumentResolver.Listener versionListener = new DocumentResolver.SimpleListener()
    {
        @Override
        public void onDocumentsChanged()
        {
            reloadVersions();
        }

        @Override
        public void onVersionChanged(Document document, Version version)
        {
            // A null version means a change to the whole document. Otherwise, only versions
            // belonging to this item trigger a reload.
            if (libraryItem.getDocumentId().longValue() == document.getDocumentId()
                    && (version == null || libraryItem.getVersionIds().contains(version.getVersionId())))
            {
                reloadVersions();
            }
        }
    };
    private Handler handler = new Handler(Looper.getMainLooper());

    private static int compareByIdDesc(Version v1, Version v2)
    {
        long vid1  = v1.getVersionId();
        long vid2  = v2.getVersionId();

        // The arguments are swapped to sort in descending order, so ids 7, 12 and 3 sort as 12, 7,
        // 3.
        return Long.compare(vid2, vid1);
    }

    private Comparator<Version> comparator = (Version v1, Version v2) ->  compareByIdDesc(v1, v2);
    private Document document;


    LibraryVersionsViewModel(SortableItem libraryItem, LibraryServiceApi library, DocumentResolver documentResolver, boolean printShopOnly)
    {
        this.libraryItem = libraryItem;
        this.documentResolver = documentResolver;
        // The document is fetched once, and the title and type are read from this object
        // afterwards.
        this.document = library.getDocument(libraryItem.getDocumentId());
        this.printShopOnly = printShopOnly;

        registerListener();
        reloadVersions();
    }

    private void registerListener()
    {
        documentResolver.addListener(versionListener);
    }

    private void unregisterListener()
    {
        documentResolver.removeListener(versionListener);
    }

    private void reloadVersions()
    {
        if (documentResolver.isLoaded())
        {
            List<Version> versions = documentResolver.getVersions(libraryItem);
            versions = filterVersions(versions);
            // Sorts the fresh copy from filterVersions, never the list the resolver returned.
            Collections.sort(versions, comparator);
            versionsLiveData.postValue(versions);
        }
        else
        {
            versionsLiveData.postValue(Collections.<Version>emptyList());
        }
    }

    private List<Version> filterVersions(List<Version> versions)
    {
        if (printShopOnly)
        {
            List<Version> filtered = new ArrayList<Version>();

            for (Version version : versions)
            {
                if (version.isPrintShop())
                {
                    filtered.add(version);
                }
            }

            return filtered;
        }
        else
        {
            // Copies even when nothing is filtered, so the in-place sort cannot alter the
            // resolver's list.
            return new ArrayList<Version>(versions);
        }
    }

    LiveData<List<Version>> getVersions()
    {
        return versionsLiveData;
    }

    @Override
    protected void onCleared()
    {
        // Removes the listener so the resolver no longer references this ViewModel after it is
        // cleared.
        unregisterListener();
    }

    String getDocumentTitle()
    {
        return document.getTitle();
    }

    int getDocumentType()
    {
        return document.getDocumentType();
    }
}
