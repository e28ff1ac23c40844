/*
 * Connects to the Google Play Billing client and loads an inventory of shop products, purchases
 * and SKU details through a chain of RxJava Singles. The results fill shared maps of products per
 * package, SKU details and per-SKU purchase state, and registered listeners are told whenever
 * those states change. Purchased items are sent as receipts to the app's shop service. Verified or
 * restored receipts come back through a shop listener and end in a consume or acknowledge call
 * whose result updates the states again. The constructor starts the connection only when the
 * billing permission is granted. A successful setup loads the inventory, and launchBillingFlow
 * needs that inventory's SKU details.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.softproduct.mylbw.api.impl.dto.ReceiptDTO;
import com.softproduct.mylbw.model.ShopProduct;

import de.welralia.lookup.App;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class BillingManager implements PurchasesUpdatedListener {
    public static final String TAG = "ac";

    /**
     * One listener instance serves the first connection and every reconnect, so setup results and
     * disconnects always go through the same retry path.
     */
    private final BillingClientStateListener billingClientListener;
    private final ShopService.Listener shopListener;

    /**
     * Products per asset package id. processInventory fills an entry only the first time a package
     * is loaded, loadProducts uses a cached entry to skip the shop service, and isConsumable
     * searches all entries.
     */
    private final Map<Long, List<ShopProduct>> productsById;
    private BillingClient billingClient;

    /**
     * Current state per SKU id. It is written by updatePurchaseStates, by the acknowledge and
     * consume callbacks, and by the reset in processPurchases, and it is read by isSkuPurchased.
     */
    private final Map<String, SkuState> skuStates;
    /**
     * Stays empty until an inventory load succeeds, so launchBillingFlow and getPrice find nothing
     * before then.
     */
    private final Map<String, SkuDetails> skuDetailsMap;
    // purchases with a consume request in flight
    private final Set<Purchase> handledPurchases;

    private boolean connected = false;
    /**
     * Posts reconnect attempts on the main thread after a delay.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at one second and doubles with each scheduled retry, up to fifteen minutes. Only
     * scheduleReconnect changes it.
     */
    private long retryDelayMs = 1000;

    /**
     * Set to true when a billing flow launches successfully, and back to false when
     * onPurchasesUpdated finishes without handing purchases to processPurchases.
     */
    private final ObservableState<Boolean> purchaseState = new ObservableState<>(false);
    private final List<UpdateListener> updateListeners;

    /**
     * Restarts the same client with the same state listener, so a failed attempt schedules the
     * next one.
     */
    private void reconnect() {
        billingClient.startConnection(billingClientListener);
    }

    /**
     * A SKU moves from pending to purchased to acknowledged. A successful consume puts it back to
     * unpurchased, and only the acknowledged state counts as owned for isSkuPurchased.
     */
    private enum SkuState {
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    /**
     * Carries the debug message of the failed billing step into the inventory Single's onError,
     * through fireInventoryException.
     */
    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public BillingManager(Context context) {
        billingClientListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int response = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                String.format("onBillingSetupFinished: %d, %s", response, debugMessage);
                // Response code 0 is the library's OK code. Only that code marks the client
                // connected and loads the inventory; every other code schedules another attempt.
                if (response == 0) {
                    connected = true;
                    loadInventory();
                } else {
                    scheduleReconnect();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
                scheduleReconnect();
            }
        };
        productsById = new HashMap<>();
        skuStates = new HashMap<>();
        skuDetailsMap = new HashMap<>();
        handledPurchases = new HashSet<>();
        // Verification and restore results from the shop service are routed into
        // processVerifiedReceipt; errors only build a message.
        shopListener = new ShopServiceListenerAdapter() {
            @Override
            public void onVerifyReceiptSuccess(ReceiptDTO receipt) {
                new StringBuilder().append("IShopServiceListener.verifyReceiptSuccess: ").append(receipt.getReceipt());
                processVerifiedReceipt(receipt);
            }

            @Override
            public void onRestorePurchasesError(AuthException error) {
                new StringBuilder().append("Restore purchases error: ").append(error.getMessage());
            }

            @Override
            public void onVerifyReceiptError(String receipt, AuthException error) {
                new StringBuilder().append("Verify receipt error: ").append(error.getMessage());
            }

            @Override
            public void onRestoreCompleted(List<ReceiptState> receipts) {
                for (ReceiptState state : receipts) {
                    new StringBuilder().append("IShopServiceListener.restoreCompleted: ").append(state.isPurchased()).append(", ")
                            .append(state.getReferenceId()).append(",\n").append(state.getReceipt().getReceipt());
                    // Receipts the service reports as not purchased are skipped and leave the SKU
                    // states untouched.
                    if (state.isPurchased()) {
                        processVerifiedReceipt(state.getReceipt());
                    }
                }
            }
        };
        updateListeners = new ArrayList<>();
        // Checks the Play billing permission for this package. When it is missing, the constructor
        // returns before startConnection, so billingClient stays null and no shop listener is
        // registered.
        final boolean billingPermissionGranted = context.getPackageManager().checkPermission("com.android.vending.BILLING", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        new StringBuilder().append("Billing permission granted: ").append(billingPermissionGranted);
        if (!billingPermissionGranted) return;
        startConnection(context);
    }

    private void startConnection(Context context) {
        // The shop listener is registered before the client exists, so it is already in place when
        // the first receipt is sent for verification.
        App.getShopService().addListener(shopListener);
        // setListener(this) routes every purchase result to onPurchasesUpdated.
        // enablePendingPurchases lets purchases reach the pending state that updatePurchaseStates
        // handles.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(billingClientListener);
    }

    /**
     * The lowercased product id must equal an entry of getSkus() exactly, because this uses
     * contains on a collection rather than a substring test. The first match in any package
     * decides the result. An unmatched purchase counts as non-consumable.
     */
    private boolean isConsumable(Purchase purchase) {
        for (List<ShopProduct> assetPackage : productsById.values()) {
            for (ShopProduct product : assetPackage) {
                if (purchase.getSkus().contains(product.getAppleProductId().toLowerCase())) {
                    return product.isConsumable();
                }
            }
        }
        return false;
    }

    /**
     * Only a successful acknowledgement upgrades the purchase's SKUs and notifies listeners. A
     * failed one leaves them as purchased, and nothing here retries it.
     */
    private void onPurchaseAcknowledged(Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            for (String id : purchase.getSkus()) {
                skuStates.put(id, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
            }
            notifyUpdateListeners();
        }
    }

    private void onPurchaseConsumed(Purchase purchase, BillingResult billingResult, String purchaseToken) {
        // The purchase is removed before the result is checked, so after a failed consume a later
        // verified receipt can call consumePurchase again.
        handledPurchases.remove(purchase);
        if (billingResult.getResponseCode() == 0) {
            for (String id : purchase.getSkus()) {
                skuStates.put(id, SkuState.SKU_STATE_UNPURCHASED);
                notifyUpdateListeners();
            }
        } else {
            Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Kept only as the success consumer for loadInventory's subscription.
     */
    private static void onInventoryLoaded(Inventory inventory) {
        // nothing to do: listeners are notified while the inventory is processed
    }

    private static void onInventoryLoadFailed(Throwable throwable) {
        Log.e(TAG, "Failed to load initial inventory due to the following exception.", throwable);
    }

    /**
     * Each of these wrappers fixes the Play SKU type, "inapp" or "subs", so buildInventory can
     * chain them with short lambdas.
     */
    private SingleSource<InventoryBuilder> queryInAppPurchases(InventoryBuilder builder, InventoryBuilder productBuilder) {
        return queryPurchasesByType(builder, "inapp");
    }

    private SingleSource<InventoryBuilder> queryInAppSkuDetails(InventoryBuilder builder) {
        return querySkuDetailsByType(builder, "inapp");
    }

    private SingleSource<InventoryBuilder> querySubsPurchases(InventoryBuilder builder) {
        return queryPurchasesByType(builder, "subs");
    }

    private SingleSource<InventoryBuilder> querySubsSkuDetails(InventoryBuilder builder) {
        return querySkuDetailsByType(builder, "subs");
    }

    /**
     * build() is called once for processing and again for the returned value. The processing fills
     * the shared maps, resets SKU states and calls the shop service as part of the Rx chain.
     */
    private Inventory extractInventory(InventoryBuilder builder) {
        processInventory(builder.build());
        return builder.build();
    }

    private void queryPurchasesRx(InventoryBuilder builder, String skuType, SingleEmitter<InventoryBuilder> callback) {
        // When the client is not ready, the Single fails at once instead of waiting for a
        // connection.
        if (!billingClient.isReady()) {
            Log.e(TAG, "queryPurchases[RX]: BillingClient is not ready");
            fireInventoryException(builder, callback, "queryPurchases[RX]: BillingClient is not ready");
            return;
        }
        new StringBuilder().append("queryPurchases[RX]: '").append(skuType).append("'");
        billingClient.queryPurchasesAsync(skuType, (billingResult, purchasesList) -> onQueryPurchasesResponse(builder, callback, skuType, billingResult, purchasesList));
    }

    /**
     * Response 0 stores the list in the builder slot for the type and completes the emitter; any
     * other code fails it. An unknown type still succeeds without storing anything.
     */
    private static void onQueryPurchasesResponse(InventoryBuilder builder, SingleEmitter<InventoryBuilder> callback, String skuType, BillingResult billingResult, List purchasesList) {
        int response = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        String.format("onQueryPurchasesResponse: %s %s", response, debugMessage);
        if (response == 0) {
            switch (skuType) {
                case "subs":
                    builder.setSubsPurchases(purchasesList);
                    break;
                case "inapp":
                    builder.setInAppPurchases(purchasesList);
                    break;
            }
            callback.onSuccess(builder);
        } else {
            fireInventoryException(builder, callback, debugMessage);
        }
    }

    /**
     * Success needs response 0 and a non-null list. A count mismatch is only logged: for example,
     * 3 SKUs requested and 2 details returned logs "Expected 3, Found 2" and still succeeds. Every
     * other path reaches fireInventoryException.
     */
    private static void onSkuDetailsResponse(InventoryBuilder builder, SingleEmitter<InventoryBuilder> callback, List<String> skuList, String skuType,
                                             BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int response = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (response) {
            case 0:
                Log.i(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);
                if (skuDetailsList == null) {
                    debugMessage = "onSkuDetailsResponse: Found null SkuDetails. " +
                            "Check to see if the SKUs you requested are correctly published " +
                            "in the Google Play Console.";
                    Log.e(TAG, "onSkuDetailsResponse: Found null SkuDetails. Check to see if the SKUs you requested are correctly published in the Google Play Console.");
                } else {
                    int nBuyableItems = new ArrayList<>(skuDetailsList).size();
                    if (nBuyableItems == skuList.size()) {
                        Log.i(TAG, "onSkuDetailsResponse: Found " + nBuyableItems + " SkuDetails");
                    } else {
                        Log.e(TAG, "onSkuDetailsResponse: Expected " + skuList.size() + ", Found " + nBuyableItems + " SkuDetails. Check to see if the SKUs you requested are correctly published in the Google Play Console.");
                    }
                    switch (skuType) {
                        case "subs":
                            builder.setSubsSkuDetails(skuDetailsList);
                            break;
                        case "inapp":
                            builder.setInAppSkuDetails(skuDetailsList);
                            break;
                    }
                    callback.onSuccess(builder);
                    return;
                }
                break;
            // The listed codes log an error and fall through to the info and wtf logs. Code 1 logs
            // info and wtf. Any other non-zero code reaches only the default branch.
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);
                // falls through
            case 1:
                Log.i(TAG, "onSkuDetailsResponse: " + response + " " + debugMessage);
                // falls through
            default:
                // The default branch appends the code and the message to the message itself: with
                // message "x" and code 2, the exception text becomes "x - onSkuDetailsResponse: 2
                // x".
                debugMessage += " - onSkuDetailsResponse: " + response + " " + debugMessage;
                Log.wtf(TAG, debugMessage);
                break;
        }
        fireInventoryException(builder, callback, debugMessage);
    }

    private void querySkuDetailsRx(String skuType, List<String> skuList, InventoryBuilder builder, SingleEmitter<InventoryBuilder> callback) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(skuType)
                .setSkusList(skuList)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> onSkuDetailsResponse(builder, callback, skuList, skuType, billingResult, skuDetailsList));
    }

    /**
     * There are three outcomes. With no package id, an empty product list succeeds at once. A
     * cached package succeeds from productsById. Otherwise the observer waits for the shop service
     * to answer for that package.
     */
    private void loadProducts(InventoryBuilder builder, SingleEmitter<InventoryBuilder> callback) {
        List<ShopProduct> products = builder.hasPackageId()
                ? productsById.get(builder.getPackageId())
                : Collections.emptyList();
        if (products != null) {
            builder.setProducts(products);
            callback.onSuccess(builder);
        } else {
            // The observer is added before the request is issued, so the reply cannot arrive
            // before anything listens. ListenerRemover drops it again on the request's cleanup.
            ProductLoadObserver observer = new ProductLoadObserver(this, builder, callback);
            App.getShopService().addListener(observer);
            App.getShopService().loadProducts(builder.getPackageId(), new ListenerRemover(this, observer));
        }
    }

    /**
     * The steps run strictly in order, and any failure ends the chain with onError. Because each
     * flatMap lambda runs only after the previous step emits, collectSkus sees the products
     * already set on the builder.
     */
    private Single<Inventory> buildInventory(InventoryBuilder builder) {
        // This throws at call time rather than through the Single, so a builder can feed only one
        // inventory build.
        if (builder.getState() != InventoryBuilder.State.INITIAL) {
            throw new IllegalArgumentException("Wrong inventoryBuilder state. Received {state}, while INITIAL was expected."
                    .replace("{state}", builder.getState().toString()));
        }
        return loadProductsRx(builder)
                .flatMap(b -> queryInAppPurchases(builder, b))
                .flatMap(b -> queryInAppSkuDetails(b))
                .flatMap(b -> querySubsPurchases(b))
                .flatMap(b -> querySubsSkuDetails(b))
                .map(b -> extractInventory(b));
    }

    private void notifyUpdateListeners() {
        for (UpdateListener listener : updateListeners) {
            listener.onSkuStatesChanged();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        switch (billingResult.getResponseCode()) {
            case 0:
                if (purchaseList != null) {
                    processPurchases(purchaseList, null, false);
                    return;
                }
                break;
            case 1:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case 7:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case 5:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            default:
                new StringBuilder().append("BillingResult [").append(billingResult.getResponseCode()).append("]: ").append(billingResult.getDebugMessage());
        }
        purchaseState.setValue(false);
    }

    /**
     * Purchases whose getPurchaseState() is 1 are gathered as receipts for the shop service.
     * Those that are not yet acknowledged skip the state update here and get it when verification
     * succeeds. Valid SKUs that appear in no purchase are reset to unpurchased. A null validSkus
     * skips that reset.
     */
    private void processPurchases(List<Purchase> purchases, List<String> validSkus, boolean restore) {
        // Collects every SKU seen in any purchase, whatever its state, for the reset at the end.
        Set<String> recognizedSkus = new HashSet<>();
        if (purchases != null) {
            List<Purchase> receiptConsumedList = new ArrayList<>();
            for (Purchase purchase : purchases) {
                recognizedSkus.addAll(purchase.getSkus());

                // State 1 is purchased. Only such purchases become receipts, and unacknowledged
                // ones wait for verification before their SKU state is set.
                if (purchase.getPurchaseState() == 1) {
                    receiptConsumedList.add(purchase);
                    // unacknowledged purchases get their state once the receipt is verified
                    if (!purchase.isAcknowledged()) continue;
                }

                updatePurchaseStates(purchase);
            }

            List<ReceiptDTO> receipts = new ArrayList<>();
            for (Purchase purchase : receiptConsumedList) {
                // A receipt is the purchase's original JSON, its signature and its order id, which
                // processVerifiedReceipt later turns back into a Purchase.
                receipts.add(new ReceiptDTO(purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId()));
            }
            // A restore always calls the service, even with an empty list. A plain update calls
            // verifyReceipts only when at least one purchased receipt exists.
            if (restore) {
                App.getShopService().restorePurchases(receipts);
            } else {
                if (!receipts.isEmpty())
                    App.getShopService().verifyReceipts(receipts);
            }
        }
        // For example, with validSkus [a, b] and purchases covering only a, b is set to
        // unpurchased while a keeps its state.
        if (validSkus != null) {
            for (String sku : validSkus) {
                if (!recognizedSkus.contains(sku)) {
                    skuStates.put(sku, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }

    /**
     * A package's products are stored only the first time that package is loaded, and later loads
     * never replace them. SKU details are keyed by getSku().
     */
    private void processInventory(Inventory inventory) {
        // Inventories without a package id skip the product cache but still update SKU details and
        // states.
        if (inventory.hasPackageId()) {
            long packageId = inventory.getPackageId();
            if (!productsById.containsKey(packageId)) {
                productsById.put(packageId, inventory.getProducts());
            }
        }
        for (SkuDetails details : inventory.getSkuDetails().values()) {
            String sku = details.getSku();
            skuDetailsMap.put(sku, details);
        }
        List<String> skus = new ArrayList<>(inventory.getSkuDetails().keySet());
        // The SKUs with loaded details are the valid set, and restore mode sends all purchased
        // receipts to restorePurchases. Listeners are notified once, after the states are updated.
        processPurchases(inventory.getPurchases(), skus, true);
        notifyUpdateListeners();
    }

    private void processVerifiedReceipt(ReceiptDTO receipt) {
        try {
            // Rebuilds the purchase from the JSON and signature the service verified. A
            // JSONException is only printed, and the states stay unchanged.
            Purchase purchase = new Purchase(receipt.getReceipt(), receipt.getSignature());
            updatePurchaseStates(purchase);
            new StringBuilder().append("processVerifiedReceipt: \n").append(receipt.getReceipt())
                    .append("\n isConsumable: ").append(isConsumable(purchase)).append("\n acknowledged ").append(purchase.isAcknowledged());
            // isConsumable relies on productsById, so a purchase whose package was never loaded
            // counts as non-consumable and is acknowledged if needed. Consumables are consumed and
            // never acknowledged here.
            if (isConsumable(purchase)) {
                consumePurchase(purchase);
            } else if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Single<Inventory> buildInitialInventory() {
        return buildInventory(InventoryBuilder.initial());
    }

    /**
     * Joins the builder's general SKUs with those of the type. The HashSet drops duplicates
     * without keeping order, and an unknown type throws inside the flatMap, which fails the chain.
     */
    private static List<String> collectSkus(InventoryBuilder builder, String skuType) {
        Set<String> skus = new HashSet<>(builder.getSkus());
        switch (skuType) {
            case "subs":
                skus.addAll(builder.getSubsSkus());
                break;
            case "inapp":
                skus.addAll(builder.getInAppSkus());
                break;
            default:
                throw new IllegalArgumentException("Unsupported SkuType: " + skuType);
        }
        return new ArrayList<>(skus);
    }

    /**
     * An unknown SKU (null) and a purchased but unacknowledged SKU both return false.
     */
    public boolean isSkuPurchased(String skuId) {
        return skuStates.get(skuId) == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;
    }

    private void scheduleReconnect() {
        // Reschedules the reconnect after the current delay, then doubles it with a cap. Posted
        // delays run 1 s, 2 s, 4 s and so on up to 512 s, then 900 s for every later retry,
        // because 1,024,000 ms exceeds the 900,000 ms cap.
        handler.postDelayed(this::reconnect, retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000);
    }

    public void launchBillingFlow(Activity activity, String skuId) {
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        // Without loaded details for the SKU, the method returns without launching anything or
        // changing purchaseState.
        SkuDetails details = skuDetailsMap.get(skuId);
        if (details == null) return;
        BillingFlowParams params =
                BillingFlowParams.newBuilder()
                        .setSkuDetails(details)
                        .build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int response = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        new StringBuilder().append("launchBillingFlow: BillingResponse ").append(response).append(" ").append(debugMessage);
        if (response == 0) {
            purchaseState.setValue(true);
        } // if an error happens - that is reported by onPurchasesUpdated()
    }

    /**
     * Each SKU of the purchase gets the same state. An unknown purchase state is logged and leaves
     * that SKU's stored state as it was.
     */
    private void updatePurchaseStates(Purchase purchase) {
        for (String sku : purchase.getSkus()) {
            switch (purchase.getPurchaseState()) {
                case 0: // unspecified
                    skuStates.put(sku, SkuState.SKU_STATE_UNPURCHASED);
                    break;
                case 2: // pending
                    skuStates.put(sku, SkuState.SKU_STATE_PENDING);
                    break;
                case 1: // purchased
                    skuStates.put(sku, purchase.isAcknowledged()
                            ? SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                            : SkuState.SKU_STATE_PURCHASED);
                    break;
                default:
                    Log.e(TAG, "Purchase in unknown state: " + purchase.getPurchaseState());
            }
        }
    }

    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // The result arrives asynchronously in onPurchaseAcknowledged; the token identifies the
        // purchase to Play.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
            this.onPurchaseAcknowledged(purchase, billingResult);
        });
    }

    private void consumePurchase(Purchase purchase) {
        // While a consume for an equal purchase is in flight, repeated verifications send no
        // second consume request. onPurchaseConsumed clears the entry.
        if (!handledPurchases.contains(purchase)) {
            handledPurchases.add(purchase);
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
                this.onPurchaseConsumed(purchase, billingResult, purchaseToken);
            });
        }
    }

    /**
     * Marks the builder failed before erroring the emitter. It is package-private and static, so
     * ProductLoadObserver can use it too.
     */
    static void fireInventoryException(InventoryBuilder builder, SingleEmitter<InventoryBuilder> callback, String debugMessage) {
        new StringBuilder().append("fireInventoryException:").append(debugMessage);
        builder.markFailed();
        callback.onError(new BillingException(debugMessage));
    }

    /// listeners
    public interface UpdateListener {
        /**
         * Sent when SKU states change.
         */
        void onSkuStatesChanged();
    }

    /**
     * Builds the inventory for no specific package and delivers the result on the main thread.
     * Failures are only logged, and the inventory is processed inside the chain rather than in the
     * success consumer.
     */
    public Disposable loadInventory() {
        return buildInitialInventory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BillingManager::onInventoryLoaded, BillingManager::onInventoryLoadFailed);
    }

    public Single<InventoryBuilder> queryPurchasesByType(InventoryBuilder builder, String skuType) {
        // Nothing is queried until subscription, and each subscription starts a fresh query.
        return Single.create(c -> queryPurchasesRx(builder, skuType, c));
    }

    public Single<InventoryBuilder> querySkuDetailsByType(InventoryBuilder builder, String skuType) {
        // The SKU list is taken from the builder when this method is called, not when the Single
        // is subscribed.
        final List<String> skuList = collectSkus(builder, skuType);
        return Single.create(callback -> querySkuDetailsRx(skuType, skuList, builder, callback));
    }

    public Single<InventoryBuilder> loadProductsRx(InventoryBuilder builder) {
        return Single.create(callback -> loadProducts(builder, callback));
    }

    /**
     * Public entry for one package. Its products come from the cache or the shop service, and the
     * result also updates the shared maps and SKU states.
     */
    public Single<Inventory> buildInventoryFor(long assetPackageId) {
        return buildInventory(InventoryBuilder.forPackage(assetPackageId));
    }

    /// Queries for clients

    /**
     * Adds listener for SKU state changes.
     */
    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    /**
     * Removes listener for SKU state changes.
     */
    public void removeUpdateListener(UpdateListener listener) {
        updateListeners.remove(listener);
    }

    /**
     * Returns the price of the SKU, or null when its details are not loaded.
     */
    public String getPrice(String skuId) {
        SkuDetails details = skuDetailsMap.get(skuId);
        return details == null ? null : details.getPrice();
    }

    /**
     * Returns null until an inventory for that package has been processed, and afterwards the
     * stored list itself.
     */
    public List<ShopProduct> getProducts(long assetPackageId) {
        return productsById.get(assetPackageId);
    }

}
