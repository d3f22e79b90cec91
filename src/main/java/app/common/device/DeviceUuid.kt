package app.common.device

import com.solvilio.ApplicationContext
import shared.app.data.storage.KeyValueStore
import java.util.UUID

/** This install's id: made on first use and kept on the device, so it lasts until the app is removed. */
object DeviceUuid {
    private const val KEY = "DEVICE_UUID"

    /** Whether the id can be had: the device's storage is reachable. */
    @JvmStatic
    fun isAvailable() = ApplicationContext.getContext() != null

    @JvmStatic
    fun get(): String = KeyValueStore.INSTANCE.get(KEY) ?: UUID.randomUUID().toString().also { KeyValueStore.INSTANCE.put(KEY, it) }
}
