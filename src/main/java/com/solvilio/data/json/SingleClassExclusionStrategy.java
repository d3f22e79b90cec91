/*
 * Tells Gson to skip DailyLowPriceResult entirely, both values of that class and every field it
 * declares. Json adds it for serialization only, so reading is unaffected.
 */
package com.solvilio.data.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.solvilio.model.DailyLowPriceResult;

public class SingleClassExclusionStrategy implements ExclusionStrategy {

    @Override
    public final boolean shouldSkipClass(Class<?> c) {
        return DailyLowPriceResult.class.equals(c);
    }

    @Override
    public final boolean shouldSkipField(FieldAttributes f) {
        return DailyLowPriceResult.class.equals(f.getDeclaringClass());
    }
}
