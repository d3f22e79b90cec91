package com.solvilio.analytics

interface Tags {
    /**
     * Empty companion lets code declare extensions called as Tags.name.
     */
    companion object
}
