/*
 * Runs a library search as an M4 API request and delegates the query, state, results and version
 * data to a SearchTask. prepareRequest loads the version ids before the base preparation runs, and
 * buildRequest sends them with the query as a JSON body. execute wraps the request between start
 * and complete on the SearchTask. handleResult copies version data onto each returned item before
 * adding the items. Any error marks the SearchTask failed, and only common errors get the base
 * recovery.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.LibrarySearchQueryDTO;
import com.softproduct.mylbw.api.impl.dto.LibrarySearchResult;
import com.softproduct.mylbw.model.SearchQuery;
import com.softproduct.mylbw.model.Version;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LibrarySearchTask extends ApiRequest<LibrarySearchResult> implements SearchTask.SearchTaskHandle {

    private final SearchTask searchTask;

    LibrarySearchTask(RequestContext context, SearchQuery searchQuery) {
        super(context);

        setApiVersion(ApiConfig.ApiVersion.M4);

        searchTask = new SearchTask(context, searchQuery);

        // The target is checked only after super and the SearchTask are built; any target other
        // than LIBRARY throws.
        if (searchQuery.getTarget() != SearchQuery.Target.LIBRARY) {
            throw new IllegalArgumentException("Cant perform LibrarySearchTask to the local data. Pls, use LuceneSearchTask.");
        }
    }

    @Override
    protected void buildRequest(RequestBuilder rb) {
        resultClass = LibrarySearchResult.class;
        rb.setPath("search");
        rb.setOperation("search");
        rb.setContentType("application/json");

        SearchQuery query = getQuery();
        // A substring search wraps the text in angle brackets; for example, kant is sent as
        // <kant>.
        boolean isSubstringSearch = SearchQuery.SearchType.SUBSTRING == getQuery().getSearchType();
        String queryString = query.getQueryString();
        if (isSubstringSearch) {
            queryString = String.format("<%s>", queryString);
        }

        LibrarySearchQueryDTO queryDTO = new LibrarySearchQueryDTO(queryString, getVersionIds());

        rb.setBody(queryDTO);
    }

    @Override
    public SearchQuery getQuery() {
        return searchTask.getQuery();
    }

    @Override
    public Request asRequest() {
        return this;
    }

    @Override
    public List<ResultItem> getResult() {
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
    protected void prepareRequest() {
        // Version ids are loaded ahead of the base preparation because buildRequest reads them
        // through getVersionIds.
        searchTask.loadVersionIds();
        super.prepareRequest();
    }

    @Override
    public void release() {
        searchTask.notifyStarted();
    }

    @Override
    public String getKey() {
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
     * Memoises version lookups by id, so items with ids 5, 5 and 9 call findVersion only for 5 and
     * 9. An id with no version is not memoised, is looked up again on each repeat, and its items
     * stay in the list without version data.
     */
    private List<ResultItem> attachVersions(List<ResultItem> result) {
        Map<Long, Version> versions = new HashMap<>();
        for (ResultItem r : result) {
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
    public Request handleError(AuthException error) {
        // Base error handling runs only for the common errors, but searchTask is always marked
        // failed.
        Request recovery = null;
        if (isCommonError(error)) {
            recovery = super.handleError(error);
        }

        searchTask.fail();
        return recovery;
    }

    @Override
    protected void execute() {
        // searchTask is started before the request runs and completed after it (not on a failure).
        searchTask.start();

        super.execute();

        searchTask.complete();
    }

}
