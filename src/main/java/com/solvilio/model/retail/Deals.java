/*
 * Holds one page of featured deals with its date, origin and an optional region, plus paging
 * state. currentPageIndex starts at 0 and lastPage starts false until a caller sets them.
 */
package com.solvilio.model.retail;

import androidx.annotation.Nullable;

import com.solvilio.model.BaseModel;

import java.util.ArrayList;

public class Deals extends BaseModel {
    public String date;
    public String origin;
    public ArrayList<FeaturedDeal> featured;
    /**
     * May be null, so callers of getRegion must handle that case.
     */
    @Nullable
    public Region region;
    // pagination fields
    public int currentPageIndex = 0;
    public boolean lastPage = false;

    public Deals() {
    }

    /**
     * Leaves date, origin and region null; only the featured list is set, and the same list
     * instance is stored.
     */
    public Deals(ArrayList<FeaturedDeal> featured) {
        this.featured = featured;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void mergeDeals(Deals deals) {

    }

    public String getDate() {
        return date;
    }

    public ArrayList<FeaturedDeal> getFeatured() {
        return featured;
    }

    public String getOrigin() {
        return origin;
    }

    public Region getRegion() {
        return region;
    }

    public void setRegion(Region region) {
        this.region = region;
    }
}
