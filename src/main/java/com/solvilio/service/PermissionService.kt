/*
 * Holds one lazily built PermissionService in its companion object, handed out by getInstance.
 */
package com.solvilio.service

open class PermissionService {

    companion object {
        private var instance: PermissionService? = null

        /**
         * Synchronization keeps concurrent first calls from building two instances.
         */
        @Synchronized
        fun getInstance(): PermissionService {
            if (instance == null) {
                instance = PermissionService()
            }
            return instance!!
        }
    }
}
