/*
 * Holds the array of API access entries and finds one by its context string, with shortcut getters
 * for three fixed contexts.
 */
package com.solvilio.data.config;

import com.solvilio.model.BaseModel;

public class ApiAccessConfig extends BaseModel {
    public ApiAccessConfigItem[] apiAccessConfigItems;

    public ApiAccessConfigItem[] getApiAccessConfigItems() {
        return apiAccessConfigItems;
    }

    public void setApiAccessConfigItems(ApiAccessConfigItem[] items) {
        this.apiAccessConfigItems = items;
    }

    /**
     * Returns the first item whose context equals the argument. A null array and a context with no
     * match both end in the same "not loaded" RuntimeException. An item with a null context causes
     * a NullPointerException at the equals call.
     */
    public ApiAccessConfigItem getApiAccessConfigurationItem(String context) {
        if (apiAccessConfigItems != null) {
            for (ApiAccessConfigItem item : apiAccessConfigItems) {
                if (item.getContext().equals(context)) {
                    return item;
                }
            }
        }
        throw new RuntimeException("ApiAccessConfig not loaded");
    }

    /**
     * Each shortcut looks up one fixed context, here webseal/api, and throws like the general
     * lookup when that context is absent.
     */
    public ApiAccessConfigItem getWebsealApiConfigItem() {
        return getApiAccessConfigurationItem("webseal/api");
    }

    public ApiAccessConfigItem getWebsealApiwConfigItem() {
        return getApiAccessConfigurationItem("webseal/apiw");
    }

    public ApiAccessConfigItem getWebsealSsoConfigItem() {
        return getApiAccessConfigurationItem("webseal/sso");
    }
}
