/*
 * Has the same three nullable fields as AdultFareRule but is a separate type.
 */
package com.solvilio.model.nbook.verify

data class ChildFareRule (var rph: String?, var text: String?, var title: String?)
