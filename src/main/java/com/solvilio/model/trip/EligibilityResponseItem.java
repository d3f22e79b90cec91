/*
 * Carries one eligible flag, which is false until setEligible or a direct field assignment changes
 * it.
 */
package com.solvilio.model.trip;

import com.solvilio.model.BaseModel;

public final class EligibilityResponseItem extends BaseModel {
    public boolean eligible;

    public final boolean getEligible() {
        return eligible;
    }

    public final void setEligible(boolean eligible) {
        this.eligible = eligible;
    }
}
