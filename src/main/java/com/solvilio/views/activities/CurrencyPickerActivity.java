/*
 * Activity that only inflates the currency picker layout and adds no logic beyond its base
 * activity.
 */
package com.solvilio.views.activities;

import android.os.Bundle;

import com.solvilio.R;

import com.solvilio.views.activities.BaseActivity;

public final class CurrencyPickerActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_picker);
    }
}
