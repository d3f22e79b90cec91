// Stand-in (Flutter engine not served): the listener types that plugins register with an activity.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener { boolean onActivityResult(int requestCode, int resultCode, Intent data); }
}
