package unnamed;

import com.softproduct.mylbw.model.SearchQuery;

import java.util.List;

/** Store of the search history. */
public interface SearchQueryStore {
    void deleteByVersionId(long versionId);

    SearchQuery findByParams(String query, String versionIds, SearchQuery.SearchType searchType, SearchQuery.Target target);

    SearchQuery insert(SearchQuery entity);

    void trimToLimit(int entryLimit);

    List<SearchQuery> findAll();

    /** Stores a new query, or the changes of a stored one. */
    void save(SearchQuery entity);

    /** The run of the app the latest search was made in. */
    void setSession(int sessionId);
}
