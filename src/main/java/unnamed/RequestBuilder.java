package unnamed;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes one HTTP request of the backend: base URL + two path parts (e.g. "registration" and
 * the installation id), HTTP method (POST unless set), query parameters and a JSON body. The
 * requests name the path parts in several ways; all of them land here.
 */
public class RequestBuilder {

    public enum HttpMethod {
        GET,
        POST
    }

    /** Same verbs as {@link HttpMethod}. */
    public enum Method {
        GET,
        POST
    }

    private String baseUrl;
    private String first;
    private String second;
    private String url;
    private HttpMethod method = HttpMethod.POST;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String body;
    private String contentType = "application/json; charset=UTF-8";
    private String accept = "application/json";
    private CookieJar cookieJar;
    private ProgressHandle progressHandle;
    private boolean multipart;
    private List<InputStream> attachments;
    private String serviceName;

    /** An absolute URL (containing "://") is the base URL; any other value is the second part. */
    public void setEndpoint(String endpoint) {
        if (endpoint != null && endpoint.contains("://")) {
            baseUrl = endpoint;
        } else {
            second = endpoint;
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** A complete URL, used instead of base URL and path parts. */
    public void setUrl(String url) {
        this.url = url;
    }

    /** The name of the service called, shown in logs. */
    public void setServiceName(String name) {
        serviceName = name;
    }

    public void setService(String name) {
        first = name;
    }

    public void setModule(String name) {
        first = name;
    }

    public void setScope(String name) {
        first = name;
    }

    public void setController(String name) {
        first = name;
    }

    public void setEntity(String name) {
        first = name;
    }

    public void addPath(String name) {
        first = name;
    }

    public void addSegment(String name) {
        first = name;
    }

    /** The first call names the first part, a later one the second. */
    public void setPath(String path) {
        if (first == null) {
            first = path;
        } else {
            second = path;
        }
    }

    public void setAction(String name) {
        second = name;
    }

    public void setResource(String name) {
        second = name;
    }

    public void setOperation(String name) {
        second = name;
    }

    /** The operation name (second path part), e.g. "getMedia". */
    public void setMethod(String name) {
        second = name;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setMethod(Method method) {
        this.method = HttpMethod.valueOf(method.name());
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addParameter(String name, String value) {
        params.put(name, value);
    }

    public void addQueryParam(String name, String value) {
        params.put(name, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** A String is sent as it is; any other object as JSON. */
    public void setBody(Object body) {
        this.body = body == null || body instanceof String ? (String) body : JsonUtils.toJson(body);
    }

    public String getBody() {
        return body;
    }

    public String getUrl() {
        if (url != null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(baseUrl == null ? "" : baseUrl);
        for (String part : new String[]{first, second}) {
            if (part != null && !part.isEmpty()) {
                if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '/') {
                    sb.append('/');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public CookieJar getCookieJar() {
        return cookieJar;
    }

    public void setCookies(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    public ProgressHandle getProgressHandle() {
        return progressHandle;
    }

    public void setProgressHandle(ProgressHandle progressHandle) {
        this.progressHandle = progressHandle;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public List<InputStream> getAttachments() {
        return attachments;
    }

    /** Sends the body and the attachments as a multipart request. */
    public void setAttachments(List<InputStream> attachments) {
        this.attachments = attachments;
        this.multipart = attachments != null;
    }

    @Override
    public String toString() {
        return (serviceName == null ? "" : serviceName + " ") + method + " " + getUrl();
    }
}
