/*
 * Receives product updates with a purchased flag and reports whether it handles a given product.
 */
package unnamed;

public interface SubscriptionListener {
    void onUpdated(ShopProduct shopProduct, boolean purchased);

    boolean canHandle(ShopProduct shopProduct);
}
