/*
 * Describes a stored search: its text, the versions it covers, whether it matches an expression or
 * a substring, and where it searches. The version ids live as one comma-joined string, which
 * getVersionIds and setVersionIds turn into and out of a Long array. Each enum keeps the int
 * stored for it apart from its ordinal.
 */
package com.softproduct.mylbw.model;

import java.util.Date;

/** A stored search; table search_query, key query_id. Version ids are kept joined by commas. */
public class SearchQuery {
    private Long queryId;
    private String queryString;
    private String versionIds;
    /**
     * A new query searches by expression, and no setter here changes that.
     */
    private SearchType searchType = SearchType.EXPRESSION;
    private Target target;
    private Date date;
    private boolean desktop;

    public enum SearchType {
        EXPRESSION(0), SUBSTRING(1);

        private final int dbValue;

        SearchType(int dbValue) {
            this.dbValue = dbValue;
        }

        public int getDbValue() {
            return dbValue;
        }
    }

    public enum Target {
        VERSION(0), DESKTOP(1), LIBRARY(2);

        private final int dbValue;

        Target(int dbValue) {
            this.dbValue = dbValue;
        }

        public int getDbValue() {
            return dbValue;
        }
    }

    public Long getId() { return queryId; }
    public String getQueryString() { return queryString; }
    public void setQueryString(String queryString) { this.queryString = queryString; }
    public SearchType getSearchType() { return searchType; }
    public Target getTarget() { return target; }
    public void setTarget(Target target) { this.target = target; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public String getVersionIdString() { return versionIds; }

    public Long[] getVersionIds() {
        // Null or empty gives an empty array, since "".split(",") yields one empty part that
        // Long.valueOf would reject.
        if (versionIds == null || versionIds.isEmpty()) {
            return new Long[0];
        }
        String[] parts = versionIds.split(",");
        Long[] ids = new Long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Long.valueOf(parts[i]);
        }
        return ids;
    }

    public void setVersionIds(Long[] ids) {
        if (ids == null) {
            versionIds = null;
            return;
        }
        // Example: {3, 17, 42} becomes "3,17,42"; an empty array gives "", which getVersionIds
        // reads back as no ids.
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        versionIds = sb.toString();
    }
}
