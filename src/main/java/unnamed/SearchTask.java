/*
 * Holds one search run: its query, its result list, and a state that moves from CREATED to RUN and
 * ends as SUCCESS or ERROR, with the host's callbacks told at each step. create picks the concrete
 * subclass from the query target. The package-level methods drive a run: start marks it running,
 * loadVersionIds works out which versions to search, addResults appends hits, and complete or fail
 * ends it. complete sorts the results by score and saves the query in the host's search store,
 * reusing a stored query with the same parameters.
 */
package unnamed;

import com.softproduct.mylbw.model.SearchQuery;
import com.softproduct.mylbw.model.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Represents search task.
 */
public class SearchTask implements SearchJob {
    /**
     * The search query
     */
    private final SearchQuery query;
    /**
     * Search results
     */
    private final List<ResultItem> results;

    private List<Long> versionIds;
    private final RequestContext host;
    private final VersionRepository repository;
    private final SearchCallbacks callbacks;
    private State state;

    // highest score first, null items first
    private static final Comparator<ResultItem> SCORE_ORDER = new Comparator<ResultItem>() {

        @Override
        public int compare(ResultItem o1, ResultItem o2) {
            if (o1 == null) {
                return (o2 == null ? 0 : -1);
            }

            if (o2 == null) {
                return 1;
            }

            // Negating the comparison puts higher scores first; for example, scores 0.9, 0.2 and
            // 0.5 sort to 0.9, 0.5, 0.2.
            return -Float.valueOf(o1.getScore()).compareTo(o2.getScore());
        }
    };

    SearchTask(RequestContext host, SearchQuery query) {
        super();
        this.state = State.CREATED;
        this.results = new ArrayList<>();
        this.host = host;
        this.repository = host.getVersionRepository();
        this.callbacks = host.getSearchCallbacks();
        this.query = query;
        // DESKTOP and LIBRARY queries drop any version ids passed in, because loadVersionIds fills
        // the list from the repository for those targets.
        switch (query.getTarget()) {
            case DESKTOP:
            case LIBRARY:
                this.query.setVersionIds(null);
                break;
        }
        // Stamps the query with its creation time; persistQuery later copies this date onto a
        // matching stored query.
        this.query.setDate(new Date());
        // onCreated fires inside this constructor, so it runs before the body of any subclass
        // constructor.
        callbacks.onCreated(this);
    }

    public static SearchTaskHandle create(RequestContext host, SearchQuery query) {
        switch (query.getTarget()) {
            case VERSION:
            case DESKTOP:
                return new VersionSearchTask(host, query);
            case LIBRARY:
                return new LibrarySearchTask(host, query);
            default:
                throw new IllegalArgumentException("unsupported search query target");
        }
    }

    void start() {
        state = State.RUN;
        callbacks.onRunning(this);
    }

    void complete() {
        // Sorting happens before the state becomes SUCCESS and before onFinished, so listeners see
        // ordered results.
        Collections.sort(results, SCORE_ORDER);
        state = State.SUCCESS;
        persistQuery();
        callbacks.onFinished(this);
    }

    protected void fail() {
        state = State.ERROR;
        // fail leaves any results gathered so far in place and does not persist the query.
        callbacks.onFinished(this);
    }

    private void persistQuery() {
        int sessionId = host.getSession().getId();
        SearchQueryStore searchStore = host.getSearchStore();

        SearchQuery savedQuery = searchStore.findByParams(query.getQueryString(), query.getVersionIdString(),
                query.getSearchType(), query.getTarget());

        // An existing query with the same string, version ids, type and target only has its date
        // refreshed and is saved again; otherwise this task's own query is saved.
        if (savedQuery != null) {
            savedQuery.setDate(query.getDate());
        } else {
            savedQuery = query;
        }

        searchStore.save(savedQuery);
        searchStore.setSession(sessionId);
    }

    @Override
    public SearchQuery getQuery() {
        return query;
    }

    public String getQueryString() {
        return query.getQueryString();
    }

    @Override
    public List<ResultItem> getResult() {
        return results;
    }

    @Override
    public boolean isDone() {
        return this.state.isFinal();
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void cancel() {
    }

    public List<Long> getVersionIds() {
        return versionIds;
    }

    void notifyStarted() {
        callbacks.onStarted(this);
    }

    void loadVersionIds() {
        switch (query.getTarget()) {
            case VERSION:
                // Arrays.asList gives a fixed-size list backed by the query's array, so any later
                // add on versionIds would throw.
                versionIds = Arrays.asList(query.getVersionIds());
                break;
            case DESKTOP:
                versionIds = new ArrayList<>();
                for (Version version : repository.getVersions()) {
                    versionIds.add(version.getVersionId());
                }
                break;
            case LIBRARY:
                versionIds = repository.getLibraryVersionIds();

                break;

            default:
                break;
        }
    }

    void addResults(List<ResultItem> items) {
        results.addAll(items);
    }

    void copyVersionInto(ResultItem resultItem, Version version) {
        resultItem.setVersionId(version.getVersionId());
        resultItem.setTitle(version.getTitle());
        resultItem.setTitleShort(version.getTitleshort());
        resultItem.setDocumentId(version.getDocumentId());
        resultItem.setEditionShort(version.getEditionShort());
    }

    Version findVersion(long versionId) {
        return repository.getVersion(versionId);
    }

    public String describe() {
        // For example, a VERSION query "tax" gives target:VERSION;query:tax;ids: followed by the
        // joined ids.
        return "target:" + getQuery().getTarget() + ";query:" + getQueryString() + ";ids:" + IdUtils.join(getVersionIds());
    }

    public interface SearchTaskHandle extends SearchJob {
        Request asRequest();
    }
}
