/*
 * Holds a list of CountryCurrency values inside a BaseModel.
 */
package com.solvilio.model;

import java.util.List;

public final class CountryCurrencyData extends BaseModel {

    public List<CountryCurrency> values;

    public final List<CountryCurrency> getValues() { return values; }

    public final void setValues(List<CountryCurrency> values) {
        this.values = values;
    }
}
