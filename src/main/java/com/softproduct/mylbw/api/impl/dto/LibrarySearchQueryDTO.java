package com.softproduct.mylbw.api.impl.dto;

import java.util.List;

/**
 * Request body of search/search: the query and the versions to search in.
 */
public class LibrarySearchQueryDTO {
    private final String query;
    private final List<Long> versionIds;

    public LibrarySearchQueryDTO(String query, List<Long> versionIds) {
        this.query = query;
        this.versionIds = versionIds;
    }
}
