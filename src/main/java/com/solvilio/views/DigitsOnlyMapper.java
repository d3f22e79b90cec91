/*
 * Stateless RxJava mapper, shared through INSTANCE, turning each CharSequence into its digits via
 * TextExtensions.digitsOnly; other input types fail the cast.
 */
package com.solvilio.views;

import app.core.ui.TextExtensions;

import io.reactivex.functions.Function;

public final class DigitsOnlyMapper<T, R> implements Function {

    public static final DigitsOnlyMapper INSTANCE = new DigitsOnlyMapper();

    @Override
    public Object apply(Object it) {
        return TextExtensions.digitsOnly((CharSequence) it);
    }
}
