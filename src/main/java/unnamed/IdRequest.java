package unnamed;

import com.softproduct.mylbw.model.News;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Loads one news item of the newsfeed service by its id: the item goes into the news table, its
 * body into the news file of that id.
 */
public class IdRequest extends JsonResponseTask<IdRequest.Item> {
    private final long id;

    /** A news item as the newsfeed service sends it: the item with its body. */
    static class Item extends News {
        String content;
    }

    public IdRequest(RequestContext context, long id) {
        super(context);
        setApiVersion(ApiConfig.ApiVersion.UNVERSIONED);
        this.id = id;
    }

    @Override
    protected void fillRequest(RequestBuilder requestBuilder) {
        resultClass = Item.class;
        requestBuilder.setService("newsfeed");
        requestBuilder.setPath("/news/client/" + getContext().getApiConfig().getBid() + "/" + id);
        requestBuilder.setMethod(RequestBuilder.HttpMethod.GET);
    }

    @Override
    protected void handleResult(Item item) {
        getDatabase().getNewsDao().save(item);
        File file = getContext().getStorage().newsFile(String.valueOf(item.getId()));
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), String.valueOf(item.content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            setError(new AnnotationResult(this, "news.not.saved", e));
        }
    }
}
