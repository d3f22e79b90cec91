/*
 * Pairs a RecyclerView with a Pageable so both can be passed along as one object. The constructor
 * sets both public, mutable fields, and the getters return them unchanged.
 */
package com.solvilio.event.deals;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilio.views.search.Pageable;

/**
 * Event fired when all region deal pages have been fetched
 */
public class RegionDealsFetchCompleteEvent {
    public Pageable pageable;
    public RecyclerView recyclerView;

    /**
     * Stores references rather than copies, so the receiver works with the same list view and
     * paging object that the sender holds.
     */
    public RegionDealsFetchCompleteEvent(RecyclerView recyclerView, Pageable pageable) {
        this.recyclerView = recyclerView;
        this.pageable = pageable;
    }

    public Pageable getPageable() {
        return pageable;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
