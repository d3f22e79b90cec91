/*
 * Holds no navigation actions; the private constructor and empty companion allow no instances.
 */
package com.solvilio.views.checkin

class BoardingPassWalletFragmentDirections private constructor() {
    companion object
}
