package com.solvilio.model;

import java.util.Date;

import com.solvilio.util.DateUtils;

/**
 * Base data transfer object.
 * <p>
 * Common fields or business rules can be utilized for all model objects here.
 */
public class BaseModel implements IValidateableModel {

    private Date lastUpdateTime;

    /**
     * Gets last update time.
     *
     * @return the last update time
     */
    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * A model counts as valid once a last update time is set, for example by
     * setLastUpdateTimeToNow. Its other fields are not checked.
     */
    @Override
    public boolean isValid() {
        return lastUpdateTime != null;
    }

    /**
     * Sets last update time.
     *
     * @param date the last update time
     */
    public void setLastUpdateTime(Date date) {
        lastUpdateTime = date;
    }

    /**
     * Set the last update time to now.
     */
    public void setLastUpdateTimeToNow() {
        setLastUpdateTime(DateUtils.now());
    }
}
