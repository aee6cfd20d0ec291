/*
 * Immutable value holder that bundles an activity, an optional ad overlay, a query id and a uri,
 * giving value-based equality, hashing and text output over all four fields. Only activity is
 * dereferenced without a null check in equals, hashCode and toString, so it must be non-null; the
 * other three may be null.
 */
package unnamed;

import android.app.Activity;

public final class OfflineUtilsParams {
    public final Activity activity;
    public final AdOverlay adOverlay;
    public final String gwsQueryId;
    public final String uri;

    public OfflineUtilsParams(Activity activity, AdOverlay adOverlay, String gwsQueryId, String uri) {
        this.activity = activity;
        this.adOverlay = adOverlay;
        this.gwsQueryId = gwsQueryId;
        this.uri = uri;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OfflineUtilsParams)) {
            return false;
        }
        OfflineUtilsParams offlineUtilsParams = (OfflineUtilsParams) obj;
        if (!this.activity.equals(offlineUtilsParams.activity)) {
            return false;
        }
        AdOverlay adOverlay = offlineUtilsParams.adOverlay;
        AdOverlay adOverlay2 = this.adOverlay;
        // Null-safe comparison: two nulls count as equal, while null against non-null does not;
        // the same pattern is used for the query id and uri.
        if (adOverlay2 != null ? !adOverlay2.equals(adOverlay) : adOverlay != null) {
            return false;
        }
        String otherQueryId = offlineUtilsParams.gwsQueryId;
        String queryId = this.gwsQueryId;
        if (queryId != null ? !queryId.equals(otherQueryId) : otherQueryId != null) {
            return false;
        }
        String uri = this.uri;
        String otherUri = offlineUtilsParams.uri;
        return uri != null ? uri.equals(otherUri) : otherUri == null;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in a fixed order, multiplying by 1000003 and XORing each field hash,
        // with a null field adding 0, so objects that equals accepts always produce the same hash.
        int hashCode = this.activity.hashCode() ^ 1000003;
        AdOverlay adOverlay = this.adOverlay;
        int i = 0;
        int hashCode2 = hashCode * 1000003 ^ (adOverlay == null ? 0 : adOverlay.hashCode());
        String queryId = this.gwsQueryId;
        int hashCode3 = queryId == null ? 0 : queryId.hashCode();
        String uri = this.uri;
        if (uri != null) {
            i = uri.hashCode();
        }
        return ((hashCode2 * 1000003) ^ hashCode3) * 1000003 ^ i;
    }

    @Override
    public final String toString() {
        String obj = this.activity.toString();
        String valueOf = String.valueOf(this.adOverlay);
        String queryId = this.gwsQueryId;
        String uri = this.uri;
        // Presizes the builder from the field text lengths plus fixed allowances for the literals;
        // String.valueOf turns a null field into "null", so its four characters are counted.
        StringBuilder sb = new StringBuilder((((((obj.length() + 40) + valueOf.length()) + 13) + String.valueOf(queryId).length()) + 6) + String.valueOf(uri).length() + 1);
        sb.append("OfflineUtilsParams{activity=");
        sb.append(obj);
        sb.append(", adOverlay=");
        sb.append(valueOf);
        sb.append(", gwsQueryId=");
        sb.append(queryId);
        sb.append(", uri=");
        sb.append(uri);
        sb.append("}");
        return sb.toString();
    }
}
