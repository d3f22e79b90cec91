/*
 * Lists the two kinds of feedback a user can pick.
 */
package com.solvilio.views.activities;

/**
 * Feedback categories.
 */
public enum FeedbackCategory {
    SolviLioConnect,
    AppSuggestionsAndBugs
}
