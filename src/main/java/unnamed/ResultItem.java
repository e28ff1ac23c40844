package unnamed;

/**
 * One hit of a search: the version it was found in and its score, plus the version's titles
 * filled in from the local library.
 */
public class ResultItem {
    private long versionId;
    private float score;
    private String title;
    private String titleShort;
    private long documentId;
    private String editionShort;

    public long getVersionId() {
        return versionId;
    }

    public void setVersionId(long versionId) {
        this.versionId = versionId;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleShort(String titleShort) {
        this.titleShort = titleShort;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    public void setEditionShort(String editionShort) {
        this.editionShort = editionShort;
    }
}
