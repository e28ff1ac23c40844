/*
 * Brings stored documents up to date with the server's metadata. execute picks documents from the
 * repository (all of them, one category, or those with no category) and collects the ids of those
 * whose updated flag is false. It then sends one DocumentsRequest for those ids and reads the
 * metadata that the request's onSuccess stored in its documents list. For each returned entry it
 * copies title, description and type into the stored document, marks it updated, saves it and
 * notifies the sync manager.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.model.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads title, description and type of the documents not updated since their last change: all of
 * them, or those of one category.
 */
public class DocumentSyncTask extends SimpleTask {
    private final RequestContext context;
    private final Long category;
    /**
     * Tells the no-argument constructor apart from a null category, since a null category on its
     * own selects the documents without a category.
     */
    private final boolean allDocuments;

    public DocumentSyncTask(RequestContext context) {
        this.context = context;
        this.category = null;
        this.allDocuments = true;
    }

    /** A null category means the documents in no category. */
    public DocumentSyncTask(RequestContext context, Long category) {
        this.context = context;
        this.category = category;
        this.allDocuments = false;
    }

    @Override
    protected void execute() {
        DocumentRepository repository = context.getDocumentRepository();
        // For example, new DocumentSyncTask(ctx, 5L) reads findByCategory(5), new
        // DocumentSyncTask(ctx, null) reads findWithoutCategory(), and new DocumentSyncTask(ctx)
        // reads findAll().
        List<Document> documents = allDocuments ? repository.findAll()
                : category != null ? repository.findByCategory(category) : repository.findWithoutCategory();
        List<Long> ids = new ArrayList<>();
        for (Document document : documents) {
            if (!document.isUpdated()) {
                ids.add(document.getDocumentId());
            }
        }
        // With nothing to update, for example an empty category or every document already updated,
        // no request is sent at all.
        if (ids.isEmpty()) {
            return;
        }
        DocumentsRequest request = new DocumentsRequest(context, ids);
        request.run();
        // The request's list starts empty, so nothing is written unless onSuccess has replaced it;
        // each entry is looked up again by id, and ids the repository no longer has are skipped.
        for (Document meta : request.documents) {
            Document document = repository.findById(meta.getDocumentId());
            if (document != null) {
                document.setTitle(meta.getTitle());
                document.setDescription(meta.getDescription());
                document.setDocumentType(meta.getDocumentType());
                // Setting the flag keeps this document out of the id list on the next run.
                document.setUpdated(true);
                repository.update(document);
                context.getSyncManager().onDocumentChanged(document.getDocumentId());
            }
        }
    }

    static class DocumentsResult extends BaseResponse {
        List<Document> documents = new ArrayList<>();
    }

    /** GET library/documents?ids=: the documents' metadata. */
    static class DocumentsRequest extends ApiRequest<DocumentsResult> {
        private final List<Long> ids;
        private List<Document> documents = new ArrayList<>();

        DocumentsRequest(RequestContext context, List<Long> ids) {
            super(context);
            setApiVersion(ApiConfig.ApiVersion.M4);
            this.resultClass = DocumentsResult.class;
            this.ids = ids;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            builder.setService("library");
            builder.setResource("documents");
            builder.setMethod(RequestBuilder.HttpMethod.GET);
            // Ids are sent comma-joined, e.g. [3, 17] becomes ids=3,17.
            builder.addParameter("ids", String.join(",", ids.stream().map(String::valueOf).toList()));
        }

        @Override
        protected void onSuccess(DocumentsResult result) {
            documents = result.documents;
        }
    }
}
