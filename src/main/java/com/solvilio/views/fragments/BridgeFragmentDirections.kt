/*
 * Defines no actions leading out of the bridge fragment.
 */
package com.solvilio.views.fragments

class BridgeFragmentDirections private constructor() {
    companion object {

    }
}
