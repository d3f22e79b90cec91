/*
 * Holds an account status and id for the current profile. Gson reads the status from either the
 * accountStatus or the status JSON key and writes it back as accountStatus.
 */
package com.solvilio.model.profile;

import com.google.gson.annotations.SerializedName;
import com.solvilio.model.BaseModel;

public final class ProfileMe extends BaseModel {

    @SerializedName(value = "accountStatus", alternate = "status")
    public String accountStatus;

    public String solvilioId;

    public final String getAccountStatus() {
        return accountStatus;
    }

    public final void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public final String getSolvilioId() {
        return solvilioId;
    }

    public final void setSolvilioId(String solvilioId) {
        this.solvilioId = solvilioId;
    }
}
