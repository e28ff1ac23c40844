/*
 * Collects every custom category with the ids of the documents filed under it and posts them to
 * the categories/sync endpoint, but only when the category store reports unsaved changes. The
 * dirty flag and sync time are updated only after the request ends without an error, so a failed
 * sync is tried again on the next run.
 */
package unnamed;

import com.softproduct.mylbw.api.impl.dto.BaseResponse;
import com.softproduct.mylbw.model.Category;
import com.softproduct.mylbw.model.Document;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Sends the custom categories and their documents to the server when they have changed. */
public class CategoryRefreshTask extends SimpleTask {
    private final RequestContext context;

    public CategoryRefreshTask(RequestContext context) {
        this.context = context;
    }

    @Override
    protected void execute() {
        CategoryDao categories = context.getCategoryDao();
        if (!categories.isDirty()) {
            return;
        }
        // With no custom categories the body is an empty list, and it is still sent.
        List<Map<String, Object>> body = new ArrayList<>();
        for (Category category : categories.findCustom()) {
            List<Long> documents = new ArrayList<>();
            for (Document document : context.getDocumentRepository().findByCategory(category.getId())) {
                documents.add(document.getDocumentId());
            }
            Map<String, Object> dto = new LinkedHashMap<>();
            dto.put("name", category.getName());
            dto.put("documents", documents);
            body.add(dto);
        }
        // The request runs on this thread, and its error is read right after run returns.
        SyncRequest request = new SyncRequest(context, body);
        request.run();
        // Leaving the flag set on error makes the next run resend the whole list.
        if (request.getError() == null) {
            categories.setDirty(false);
            categories.setSyncTimestamp(System.currentTimeMillis());
        }
    }

    /** POST categories/sync {categories:[{name, documents}]}. */
    static class SyncRequest extends ApiRequest<BaseResponse> {
        private final List<Map<String, Object>> categories;

        SyncRequest(RequestContext context, List<Map<String, Object>> categories) {
            super(context);
            setApiVersion(ApiConfig.ApiVersion.M4);
            this.resultClass = BaseResponse.class;
            this.categories = categories;
        }

        @Override
        protected void buildRequest(RequestBuilder builder) {
            builder.setService("categories");
            builder.setResource("sync");
            builder.setBody(Map.of("categories", categories));
        }
    }
}
