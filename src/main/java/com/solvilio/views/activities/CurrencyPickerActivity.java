package com.solvilio.views.activities;

import android.os.Bundle;

import com.solvilio.R;

import app.core.ui.activities.ThemedActivity;

/**
 * Shows activity_currency_picker and adds no behaviour of its own.
 */
public final class CurrencyPickerActivity extends ThemedActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_picker);
    }
}
