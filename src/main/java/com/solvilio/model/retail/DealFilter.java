/*
 * Describes a deal search filter made of zero or more regions and an optional time frame, and
 * turns it into display text and region identifier lists. getDisplayValue picks a localized format
 * string based on which criteria are set and fills it from getRegionDisplayValue and
 * getTimeFrameDisplayValue. Equality and hashing compare the region arrays element by element,
 * plus the time frame, so two filters built separately with the same contents match.
 */
package com.solvilio.model.retail;

import android.content.res.Resources;
import android.text.TextUtils;

import com.solvilio.R;
import com.solvilio.model.BaseModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.solvilio.ApplicationContext;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DealFilter extends BaseModel implements Serializable {
    public Region[] regions;
    public TimeFrame timeFrame;

    public DealFilter(Region[] regions, TimeFrame timeFrame) {
        this.regions = regions;
        this.timeFrame = timeFrame;
    }

    /**
     * An empty region array and a null time frame make both isFiltered checks false, so
     * getDisplayValue returns an empty string.
     */
    public DealFilter() {
        this.regions = new Region[0];
        this.timeFrame = null;
    }

    public Region[] getRegions() {
        return regions;
    }

    public void setRegions(Region[] regions) {
        this.regions = regions;
    }

    public TimeFrame getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(TimeFrame timeFrame) {
        this.timeFrame = timeFrame;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // Requires an exact class match, so an instance of any subclass never equals a DealFilter.
        if (other.getClass() != DealFilter.class) {
            return false;
        }
        DealFilter castOther = (DealFilter) other;
        EqualsBuilder eb = new EqualsBuilder();

        eb.append(this.regions, castOther.regions);
        eb.append(this.timeFrame, castOther.timeFrame);

        return eb.isEquals();
    }

    /**
     * Returns a human-readable version of the filter, built from the region and/or time frame
     * that are set.
     */
    public String getDisplayValue() {
        Resources res = ApplicationContext.getContext().getResources();
        if (isFilteredByTimeFrame() && isFilteredByRegion()) {
            // When both criteria are set, the current-period frames use one format and nextWeek or
            // nextMonth use another; both receive the region text first and the lowercased frame
            // text second.
            if(timeFrame == TimeFrame.thisWeek || timeFrame == TimeFrame.thisMonth){
                return res.getString(R.string.filter_this_period_text, getRegionDisplayValue(), getTimeFrameDisplayValue());
            }
            return res.getString(R.string.filter_next_period_text, getRegionDisplayValue(), getTimeFrameDisplayValue());
        } else if (isFilteredByTimeFrame()) {
            return res.getString(R.string.filter_one_criteria_text, getTimeFrameDisplayValue());
        } else if (isFilteredByRegion()) {
            return res.getString(R.string.filter_one_criteria_text, getRegionDisplayValue());
        }

        return "";
    }

    public String getRegionDisplayValue() {
        List<String> displayValues = new ArrayList<>();
        for (Region region : this.regions) {
            displayValues.add(region.getDisplayName());
        }
        // Region names are joined in array order, so regions named A and B give "A, B"; an empty
        // array gives an empty string.
        return TextUtils.join(", ", displayValues);
    }

    public String[] getRegionIds() throws CloneNotSupportedException {
        String[] regionIds = new String[0];
        // Each region's identifiers are appended after the previous ones, so the result keeps
        // region order and can hold duplicates.
        for (Region region : regions) {
            regionIds = ArrayUtils.addAll((regionIds), (region.getIdentifiers()));
        }
        return regionIds;
    }

    public String getTimeFrameDisplayValue() {
        return timeFrame != null ? timeFrame.getDisplayValue().toLowerCase() : "";
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hb = new HashCodeBuilder(17, 37);
        hb.append(timeFrame);
        hb.append(regions);

        return hb.toHashCode();
    }

    public boolean isFilteredByRegion() {
        // A null array counts the same as an empty one: not filtered by region.
        return ((regions != null && regions.length > 0));
    }

    public boolean isFilteredByTimeFrame() {
        return timeFrame != null;
    }
}
