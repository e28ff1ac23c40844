/*
 * Runs a search locally over stored page words: execute has the wrapped SearchTask load its
 * version ids and start, scores each page of those versions, then adds all hits at once and
 * completes it. Query, result and state reads are passed on to that SearchTask, and onFinish marks
 * it failed when execute did not complete it.
 */
package unnamed;

import com.softproduct.mylbw.model.PageData;
import com.softproduct.mylbw.model.SearchQuery;
import com.softproduct.mylbw.model.Version;
import com.softproduct.mylbw.model.docinfo.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the words of the pages on the device of the query's versions (targets VERSION and
 * DESKTOP). A page is a hit when each query word is one of its words (SUBSTRING: the query is part
 * of one); its score is the number of its words that match.
 */
class VersionSearchTask extends UpdateTask implements SearchTask.SearchTaskHandle {
    private final SearchTask searchTask;
    private final LibraryServiceApi library;

    VersionSearchTask(RequestContext context, SearchQuery query) {
        super(TaskMode.LOCAL);
        searchTask = new SearchTask(context, query);
        library = context.getLibrary();
    }

    @Override
    protected void execute() {
        searchTask.loadVersionIds();
        searchTask.start();
        boolean substring = getQuery().getSearchType() == SearchQuery.SearchType.SUBSTRING;
        // Query and page words are both lowered with Locale.ROOT, so matching ignores case the
        // same way whatever the device locale.
        String text = getQuery().getQueryString().toLowerCase(Locale.ROOT).trim();
        // The trimmed text splits on runs of whitespace, so "tax  law" gives the terms tax and
        // law; SUBSTRING keeps the whole text as one term.
        String[] terms = substring ? new String[]{text} : text.split("\\s+");
        List<ResultItem> hits = new ArrayList<>();
        for (long versionId : searchTask.getVersionIds()) {
            Version version = searchTask.findVersion(versionId);
            for (int page : library.getPageNumbers(versionId)) {
                PageData data = library.getPageData(versionId, page);
                // Pages whose version or data cannot be loaded are skipped rather than failing the
                // search.
                if (version == null || data == null) {
                    continue;
                }
                data.parseWordsData();
                int score = score(data.getWords(), terms, substring);
                if (score > 0) {
                    ResultItem hit = new ResultItem();
                    hit.setScore(score);
                    searchTask.copyVersionInto(hit, version);
                    hits.add(hit);
                }
            }
        }
        searchTask.addResults(hits);
        searchTask.complete();
    }

    /**
     * For each term counts the words that equal it (or, for SUBSTRING, contain it) and sums the
     * counts; a term with no match makes the page score 0. Example: terms tax and law over the
     * words Tax, law, tax, rules give 2 + 1 = 3.
     */
    private static int score(List<Word> words, String[] terms, boolean substring) {
        int score = 0;
        for (String term : terms) {
            int matches = 0;
            for (Word word : words) {
                String w = String.valueOf(word.getWord()).toLowerCase(Locale.ROOT);
                if (substring ? w.contains(term) : w.equals(term)) {
                    matches++;
                }
            }
            if (matches == 0) {
                return 0;
            }
            score += matches;
        }
        return score;
    }

    @Override
    protected void onFinish() {
        // a search that did not complete failed
        if (!searchTask.isDone()) {
            searchTask.fail();
        }
    }

    @Override
    public Request asRequest() {
        // The task itself is what gets scheduled, so the handle and the request are one object.
        return this;
    }

    @Override
    public SearchQuery getQuery() {
        return searchTask.getQuery();
    }

    @Override
    public List<ResultItem> getResult() {
        return searchTask.getResult();
    }

    @Override
    public State getState() {
        return searchTask.getState();
    }

    @Override
    public boolean isDone() {
        return searchTask.isDone();
    }
}
