/*
 * Extends the common response with the list of search result items that getResult returns.
 */
package com.softproduct.mylbw.api.impl.dto;

import java.util.List;
import unnamed.ResultItem;

/**
 * Response of search/search.
 */
public class LibrarySearchResult extends BaseResponse {
    private List<ResultItem> result;

    public List<ResultItem> getResult() {
        return result;
    }
}
