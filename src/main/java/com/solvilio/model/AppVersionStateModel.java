/*
 * Wraps an AppVersionState in a BaseModel.
 */
package com.solvilio.model;

public class AppVersionStateModel extends BaseModel {

    public AppVersionState appVersionState;

    public AppVersionStateModel(AppVersionState appVersionState) {
        this.appVersionState = appVersionState;
    }

    public AppVersionState getAppVersionState() {
        return appVersionState;
    }
}
