/*
 * Voucher redemption data: whether a voucher can be redeemed, and airport codes kept as one
 * string.
 */
package com.solvilio.model.profile;

import com.solvilio.model.BaseModel;

public final class VoucherRedemption extends BaseModel {

    /**
     * A field-based serializer such as Gson uses the key "isRedeemableFlag". The accessors are
     * isRedeemableFlag and setRedeemableFlag, so a bean-style tool sees a different property name.
     */
    public boolean isRedeemableFlag;
    public String airportCodes;

    public final boolean isRedeemableFlag() {
        return isRedeemableFlag;
    }

    public final void setRedeemableFlag(boolean redeemableFlag) {
        isRedeemableFlag = redeemableFlag;
    }

    public final String getAirportCodes() {
        return airportCodes;
    }

    public final void setAirportCodes(String airportCodes) {
        this.airportCodes = airportCodes;
    }
}
