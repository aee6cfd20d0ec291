/*
 * Connects the app to the in-app billing client and turns its results into granted entitlements.
 * The constructor builds a BillingClient and starts connecting, with this object as the setup
 * listener. A successful setup triggers queryProductDetails, whose answer goes to a
 * PurchaseUpdateListener wrapping this repository. launchPurchaseFlow needs both a live connection
 * and cached productDetails, and asks the user to try again while either is missing.
 * onPurchasesUpdated acknowledges unacknowledged purchases, gathers their product ids and hands
 * them to the EntitlementStore.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.lannora.pixolor.app.PixolorApplication;
import com.lannora.pixolor.app.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BillingRepository implements BillingListener {
    /**
     * logBillingEvent turns codes in this set into a usage report named "_bli" rather than an
     * error report.
     */
    public static final Set<Integer> RETRYABLE_CODES = SetUtils.of(new Integer[]{12, 6, 2, 3, -1, -2});
    /**
     * Receives the granted product ids; every grant in this class goes through it.
     */
    public final EntitlementStore purchaseListener;
    public final BillingClient billingClient;
    public final Context appContext;
    /**
     * While this is null, launchPurchaseFlow refuses to start and queries the details again.
     */
    public ProductDetails productDetails;

    public BillingRepository(PixolorApplication app, EntitlementStore purchaseListener) {
        this.purchaseListener = purchaseListener;
        // Used for the billing client and for toasts shown outside any activity, as in
        // onPurchasesUpdated.
        this.appContext = app.getApplicationContext();
        BillingClientBuilder billingClientBuilder = new BillingClientBuilder(this.appContext);
        // Purchase updates are routed back into this repository through a PurchaseUpdateListener
        // wrapper.
        billingClientBuilder.listener = new PurchaseUpdateListener(this);
        PendingPurchasesConfig pendingConfig = new PendingPurchasesConfig((byte) 1);
        billingClientBuilder.pendingConfig = pendingConfig;
        billingClientBuilder.enabled = true;
        // The argument checks run before the client is built; each failing check logs a message
        // and then throws a NullPointerException through throw null.
        if (this.appContext == null) {
            Log2.error("Please provide a valid Context.");
            throw null;
        }
        if (billingClientBuilder.listener == null) {
            Log2.error("Please provide a valid listener for purchases updates.");
            throw null;
        } else if (billingClientBuilder.pendingConfig == null) {
            Log2.error("Pending purchases for one-time products must be supported.");
            throw null;
        } else {
            billingClientBuilder.pendingConfig.getClass();

            PurchaseUpdateListener purchaseUpdateListener = billingClientBuilder.listener;
            PendingPurchasesConfig pendingPurchasesConfig = billingClientBuilder.pendingConfig;
            BillingClient billingClient;
            if (purchaseUpdateListener != null) {
                PurchaseUpdateListener purchaseUpdateListener2 = billingClientBuilder.listener;
                // isEnhanced chooses between PendingBillingClient and the plain BillingClient;
                // both get the same config, context, listener and builder.
                if (billingClientBuilder.isEnhanced()) {
                    billingClient = new PendingBillingClient(pendingPurchasesConfig, this.appContext, purchaseUpdateListener2, billingClientBuilder);
                } else {
                    billingClient = new BillingClient(pendingPurchasesConfig, this.appContext, purchaseUpdateListener2, billingClientBuilder);
                }
            } else if (billingClientBuilder.isEnhanced()) {
                billingClient = new PendingBillingClient(pendingPurchasesConfig, this.appContext, billingClientBuilder);
            } else {
                billingClient = new BillingClient(pendingPurchasesConfig, this.appContext, billingClientBuilder);
            }

            this.billingClient = billingClient;
            // Passes this object as the BillingListener, so setup results arrive in
            // onBillingSetupFinished.
            this.billingClient.startConnection(this);
        }
    }

    /**
     * Sends one analytics report per call. A code in RETRYABLE_CODES becomes a usage report with
     * the event as namespace; any other code becomes an error report named after the event, tagged
     * only when tag is non-null. The code is attached as a detail either way. For example, code 6
     * gives a usage report and code 4 an error report.
     */
    public static void logBillingEvent(String event, int code, String tag) {
        ErrorReporterBuilder reporter;
        if (RETRYABLE_CODES.contains(code)) {
            reporter = AnalyticsReporter.createUsageReport("_bli");
            reporter.namespace = event;
        } else {
            reporter = AnalyticsReporter.createErrorReport(event, null);
            if (tag != null) {
                reporter.tag = tag;
            }
        }
        reporter.addDetail(code);
        reporter.reportOnce();
    }

    @Override
    public final void onBillingSetupFinished(BillingResponse billingResponse) {
        billingResponse.getClass();
        // Only code 0 counts as success. On any other code the result is logged and no details are
        // fetched, so launchPurchaseFlow keeps asking the user to try again.
        if (billingResponse.code != 0) {
            DiagnosticsUtil.warn("BillingRepository", "onBillingSetupFinished: " + billingResponse);
        } else {
            queryProductDetails();
        }
    }

    /**
     * Nothing reconnects here; launchPurchaseFlow restarts the connection on demand when it finds
     * the client disconnected.
     */
    @Override
    public final void onBillingServiceDisconnected() {
    }

    /**
     * Starts the purchase of the cached product from activity. A missing connection or missing
     * details starts a reconnect or a new query and shows a "please try again" toast instead of
     * waiting.
     */
    public final void launchPurchaseFlow(Activity activity) {
        BillingClient billingClient = this.billingClient;
        // A closed client skips this branch and goes on to the flow; only a client that is open
        // but disconnected gets reconnected.
        if (billingClient.closed ? false : !billingClient.isConnected()) {
            this.billingClient.startConnection(this);
            AppUtils.showResourceToast(activity, R.string.please_try_again);
            return;
        }
        ProductDetails productDetails = this.productDetails;
        if (productDetails == null) {
            queryProductDetails();
            AppUtils.showResourceToast(activity, R.string.please_try_again);
            return;
        }
        ParamsBuilder paramsBuilder = new ParamsBuilder((byte) 4, false);
        paramsBuilder.productDetails = productDetails;
        // The offer token is optional: it is copied only when the product has an offer whose token
        // is non-null.
        if (productDetails.getOffer() != null) {
            productDetails.getOffer().getClass();

            String offerToken = productDetails.getOffer().token;
            if (offerToken != null) {
                paramsBuilder.offerToken = offerToken;
            }
        }
        if (((ProductDetails) paramsBuilder.productDetails) == null) {
            Log2.wtf("ProductDetails is required for constructing ProductDetailsParams.");
        } else {
            List<ProductParams> immutable = ImmutableLists.of(new ProductParams(paramsBuilder));
            ArrayList arrayList = new ArrayList(immutable);
            if (arrayList.isEmpty()) {
                Log2.error("Details of the products must be provided.");
            } else {
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    if (((ProductParams) it.next()) == null) {
                        Log2.error("ProductDetailsParams cannot be null.");
                        return;
                    }
                }
                BillingFlowParams billingFlowParams = new BillingFlowParams();
                // True when the product JSON carries a non-empty packageName; optString gives an
                // empty string for a missing key, which yields false.
                billingFlowParams.packageNameSet = !((ProductParams) arrayList.get(0)).details.json.optString("packageName").isEmpty();
                billingFlowParams.enumType = new ConfigVariant((byte) 13);
                billingFlowParams.extras = new ArrayList<>();
                billingFlowParams.productList = ListUtils.copyOf(arrayList);
                // Only the immediate launch code is handled here. Code 0 shows nothing and 7 shows
                // "Already purchased"; any other code appears in the toast, e.g. "Unable to
                // purchase (3)".
                int i = billingClient.launchBillingFlow(activity, billingFlowParams).code;
                if (i != 0) {
                    if (i != 7) {
                        AppUtils.showToast(activity, "Unable to purchase (" + i + ")", -1);
                    } else {
                        AppUtils.showToast(activity, "Already purchased", -1);
                    }
                }
            }
        }
    }

    /**
     * Code 0 grants the product ids of the delivered purchases and forwards isRestore. Code 1 is
     * reported as a cancellation, code 7 grants "noads", and any other code goes to
     * logBillingEvent.
     */
    public final void onPurchasesUpdated(BillingResponse responseCode, List<PurchaseRecord> purchases, boolean isRestore) {
        int code = responseCode.code;
        if (code != 0) {
            if (code != 1) {
                if (code != 7) {
                    logBillingEvent("billingPurchaseError", code, null);
                    return;
                }
                // Per its toast, code 7 is taken to mean the item is already paid for, so "noads"
                // is granted with the restore flag forced to true.
                ErrorReporterBuilder reporter = AnalyticsReporter.createErrorReport("paidStateCorrected", null);
                reporter.tag = "_bli";
                reporter.addDetail(code);
                reporter.reportOnce();
                AppUtils.showToast(this.appContext, "Just realised you already paid. Thanks!", -1);
                this.purchaseListener.grant(ImmutableLists.of("noads"), true);
            } else {
                AnalyticsReporter.reportUsage("onPurchaseCanceled", purchases != null ? purchases.toString() : null);
            }
        } else if (purchases != null) {
            ArrayList arrayList = new ArrayList();
            for (PurchaseRecord purchaseRecord : purchases) {
                // Records whose purchaseState is 4 are skipped entirely; a missing purchaseState
                // defaults to 1 and counts.
                if (purchaseRecord.json.optInt("purchaseState", 1) != 4) {
                    // An acknowledgement is sent only when the JSON says acknowledged is false,
                    // since a missing field defaults to true. The token comes from "token", with
                    // "purchaseToken" as the fallback.
                    if (!purchaseRecord.json.optBoolean("acknowledged", true)) {
                        String optString = purchaseRecord.json.optString("token", purchaseRecord.json.optString("purchaseToken"));
                        if (optString == null) {
                            Log2.error("Purchase token must be set");
                            return;
                        }
                        ConsumeParams consumeParams = new ConsumeParams((byte) 3);
                        consumeParams.purchaseToken = optString;
                        ConsumeListener consumeListener = new ConsumeListener((byte) 6);
                        // The acknowledgement is not awaited; the ids below are granted whatever
                        // its outcome.
                        this.billingClient.acknowledgePurchase(consumeParams, consumeListener);
                    }
                    ArrayList arrayList2 = new ArrayList();
                    // A "productIds" array takes precedence, and the single "productId" is read
                    // only when that key is absent. Example:
                    // {"productIds":["a","b"],"productId":"c"} contributes a and b only.
                    if (purchaseRecord.json.has("productIds")) {
                        JSONArray optJSONArray = purchaseRecord.json.optJSONArray("productIds");
                        if (optJSONArray != null) {
                            for (int i = 0; i < optJSONArray.length(); i++) {
                                arrayList2.add(optJSONArray.optString(i));
                            }
                        }
                    } else if (purchaseRecord.json.has("productId")) {
                        arrayList2.add(purchaseRecord.json.optString("productId"));
                    }
                    CollectionUtils.addAllTo(arrayList2, arrayList);
                }
            }
            // One grant call covers every qualifying record in this update.
            this.purchaseListener.grant(arrayList, isRestore);
        }
    }

    /**
     * Requests details for a single in-app product query. The loop records one product type per
     * query and rejects mixed types; every query here counts as "inapp", so the one-element set
     * passes. The answer goes asynchronously to a new PurchaseUpdateListener wrapping this
     * repository.
     */
    public final void queryProductDetails() {
        ProductQuery productQuery = new ProductQuery();
        QueryParams queryParams = new QueryParams((byte) 10, false);
        List<ProductQuery> immutable = ImmutableLists.of(productQuery);
        if (immutable.isEmpty()) Log2.error("Product list cannot be empty.");
        else {
            HashSet hashSet = new HashSet();
            for (ProductQuery productQuery2 : immutable) {
                productQuery2.getClass();
                hashSet.add("inapp");
            }
            if (hashSet.size() > 1) {
                Log2.error("All products should be of the same product type.");
                return;
            }
            queryParams.productList = ListUtils.copyOf(immutable);
            if (queryParams.productList != null) {
                QueryDetailsParams queryDetailsParams = new QueryDetailsParams(queryParams);
                PurchaseUpdateListener purchaseUpdateListener = new PurchaseUpdateListener(this);
                this.billingClient.queryProductDetailsAsync(queryDetailsParams, purchaseUpdateListener);
            } else {
                Log2.error("Product list must be set to a non empty list.");
            }
        }
    }

    /**
     * Asks the client for existing purchases on its background executor with a 30000 ms timeout,
     * with PurchaseQueryTimeout supplied as the timeout action and the main handler passed along.
     */
    public final void queryPurchases() {
        PurchaseUpdateListener listener = new PurchaseUpdateListener(this);
        BillingClient billingClient = this.billingClient;
        billingClient.getClass();

        // A null result means the query could not be started; report an error with no purchases
        if (BillingClient.runWithTimeout(new FetchTask(billingClient, listener), 30000L, new PurchaseQueryTimeout(billingClient, listener, (byte) 9), billingClient.getBackgroundExecutor(), billingClient.getMainHandler()) == null) {
            // The failure is logged with codes 25 and 9, then the listener gets the error result
            // with an empty purchase list.
            BillingResponse errorResult = billingClient.buildErrorResult();
            billingClient.logFailure(25, 9, errorResult);
            ListCursor cursor = ListUtils.EMPTY;
            listener.onPurchasesUpdated(errorResult, RegularList.EMPTY);
        }
    }
}
