package app.core.widgets

import com.solvilio.model.LookupValue

/** A choice of a lookup list: the [value] kept, the [text] shown. */
data class LookupEntry(val value: String, override val text: String) : LookupValue {
    override val code: String get() = value
}
