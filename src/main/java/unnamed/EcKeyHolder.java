/*
 * Immutable holder for an elliptic-curve key's info, public point, curve parameters and size; the
 * size is a boxed Integer and may be null.
 */
package unnamed;

import java.security.spec.ECPoint;

public final class EcKeyHolder extends KeyHolderBase {
    public final KeyInfoImpl keyInfo;
    public final ECPoint publicPoint;
    public final CurveParams curveParams;
    public final Integer keySize;

    public EcKeyHolder(KeyInfoImpl keyInfo, ECPoint publicPoint, CurveParams curveParams, Integer keySize) {
        this.keyInfo = keyInfo;
        this.publicPoint = publicPoint;
        this.curveParams = curveParams;
        this.keySize = keySize;
    }

    @Override
    public final Integer getKeySize() {
        return this.keySize;
    }

    @Override
    public final CurveParams getCurveParams() {
        return this.curveParams;
    }

    @Override
    public final KeyInfo getKeyInfo() {
        return this.keyInfo;
    }
}
