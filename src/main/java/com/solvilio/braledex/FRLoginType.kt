/*
 * Enumerates three login results: success, failure and a new node.
 */
package com.solvilio.braledex

enum class FRLoginType {
    LoginSuccess,
    LoginFailure,
    LoginNewNode,
}
