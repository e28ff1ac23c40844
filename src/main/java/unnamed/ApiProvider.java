package unnamed;

/**
 * Hands out the backend's APIs that callers run themselves, built on the app's request context.
 */
public class ApiProvider {
    private final AccountApi accountApi;

    public ApiProvider(RequestContext context) {
        accountApi = new AccountApi(context);
    }

    public AccountApi getAccountApi() {
        return accountApi;
    }
}
