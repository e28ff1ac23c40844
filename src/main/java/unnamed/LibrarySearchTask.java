package unnamed;

import com.softproduct.mylbw.api.impl.dto.LibrarySearchQueryDTO;
import com.softproduct.mylbw.api.impl.dto.LibrarySearchResult;
import com.softproduct.mylbw.model.SearchQuery;
import com.softproduct.mylbw.model.Version;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibrarySearchTask extends BaseTask<LibrarySearchResult> implements SearchTask.SearchTaskHandle {

    private final SearchTask searchTask;

    LibrarySearchTask(RequestContext context, SearchQuery searchQuery) {
        super(context);

        setApiVersion(ApiConfig.ApiVersion.M4);

        searchTask = new SearchTask(context, searchQuery);

        // Runs after searchTask is built; any target other than LIBRARY throws.
        if (searchQuery.getTarget() != SearchQuery.Target.LIBRARY) {
            throw new IllegalArgumentException("Cant perform LibrarySearchTask to the local data. Pls, use LuceneSearchTask.");
        }
    }

    @Override
    protected void configureRequest(RequestBuilder rb) {
        resultClass = LibrarySearchResult.class;
        rb.setPath("search");
        rb.setOperation("search");
        rb.setContentType("application/json");

        SearchQuery query = getSearchQuery();
        boolean isSubstringSearch = SearchQuery.SearchType.SUBSTRING == getSearchQuery().getSearchType();
        String queryString = query.getQueryString();
        // Substring searches wrap the query in angle brackets, e.g. "abc" becomes "<abc>".
        if (isSubstringSearch) {
            queryString = String.format("<%s>", queryString);
        }

        LibrarySearchQueryDTO queryDTO = new LibrarySearchQueryDTO(queryString, getVersionIds());

        rb.setBody(queryDTO);
    }

    @Override
    public SearchQuery getSearchQuery() {
        return searchTask.getQuery();
    }

    @Override
    public Request getResultRef() {
        return this;
    }

    @Override
    public List<SearchResultItem> getResult() {
        return searchTask.getResult();
    }

    @Override
    public Stateful.State getState() {
        return searchTask.getState();
    }

    @Override
    public boolean isDone() {
        return searchTask.isDone();
    }

    @Override
    protected void onStart() {
        // Loads version ids before the base start runs; getVersionIds supplies them to the request
        // body.
        searchTask.loadVersionIds();
        super.onStart();
    }

    @Override
    protected void onStop() {
        searchTask.notifyStarted();
    }

    @Override
    public String getTitle() {
        return searchTask.describe();
    }

    public List<Long> getVersionIds() {
        return searchTask.getVersionIds();
    }

    @Override
    protected void handleResult(LibrarySearchResult result) {
        searchTask.addResults(attachVersions(result.getResult()));
    }

    /**
     * Caches versions by id so each found id is looked up once. Items whose version is not found
     * are left unchanged but are still returned. Missing ids are looked up again each time.
     */
    private List<SearchResultItem> attachVersions(List<SearchResultItem> result) {
        Map<Long, Version> versions = new HashMap<>();
        for (SearchResultItem r : result) {
            long id = r.getVersionId();
            Version v = versions.get(id);
            if (v == null) {
                v = searchTask.findVersion(id);

                if (v == null) {
                    continue;
                }

                versions.put(id, v);
            }

            searchTask.copyVersionInto(r, v);
        }

        return result;
    }

    @Override
    protected void onError(AnnotationResult error) {
        // Base error handling runs only when shouldHandleError allows it, but searchTask is always
        // marked failed.
        if (shouldHandleError(error)) {
            super.onError(error);
        }

        searchTask.fail();
    }

    @Override
    protected void onCleanup() {
        // searchTask is started before the base cleanup and completed after it.
        searchTask.start();

        super.onCleanup();

        searchTask.complete();
    }

}
