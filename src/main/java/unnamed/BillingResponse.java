/*
 * Holds a billing response code, a sub-code and a debug message, and formats them as text;
 * newBuilder returns a builder preset to code 0 and an empty debug message.
 */
package unnamed;

public final class BillingResponse {
    public int responseCode;
    public int subCode;
    public String debugMessage;

    public static BillingResponseBuilder newBuilder() {
        BillingResponseBuilder builder = new BillingResponseBuilder();
        builder.responseCode = 0;
        builder.debugMessage = "";
        return builder;
    }

    @Override
    public final String toString() {
        int code = this.responseCode;
        int versionCode = LibraryInfo.versionCode;
        CodeMap byCode = ResponseCode.BY_CODE;
        Integer key = code;
        // A code missing from ResponseCode.BY_CODE prints as RESPONSE_CODE_UNSPECIFIED rather than
        // failing.
        return "Response Code: "
                + (!byCode.containsKey(key) ? ResponseCode.RESPONSE_CODE_UNSPECIFIED : (ResponseCode) byCode.get(key)).toString()
                + ", Debug Message: " + this.debugMessage;
    }

}
