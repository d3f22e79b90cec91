package base.common.util.extensions

import android.content.res.Resources
import android.widget.TextView
import androidx.fragment.app.Fragment
import core.common.base.utils.AppUtils
import shared.app.data.storage.KeyValueStore

/** Sizes the text view's compound drawables, in dp per side. */
fun TextView.resize(resources: Resources, start: Float = 0f, top: Float = 0f, end: Float = 0f, bottom: Float = 0f) =
    AppUtils.setCompoundDrawableSizes(this, resources, start, top, end, bottom)

/** Keeps a value on the device under the key. */
fun Fragment.savePreference(key: String, value: String) = KeyValueStore.INSTANCE.put(key, value)
