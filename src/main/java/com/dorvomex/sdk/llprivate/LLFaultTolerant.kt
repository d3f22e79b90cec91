/*
 * Adapts plain Kotlin lambdas to Android, Material, Mapbox and java.util.Timer callback
 * interfaces, running each call inside a try/catch that hands any Throwable to llLogFailure.
 * Callbacks that return nothing drop the failure. Callbacks that must return a value return a
 * default instead: false for a map click, and 0, 0L or false in the expandable adapter. The two
 * abstract adapters move subclass work into llFaultTolerant-prefixed methods, which the framework
 * overrides call. Where there is no default to return, as for a new ViewHolder or a row View, the
 * throw still reaches the framework.
 */
package com.dorvomex.sdk.llprivate

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import java.util.TimerTask

// Wrappers that call the SDK's callbacks and log what they throw instead of letting it reach the
// view system, like LLFaultTolerantOnFocusChangeListener.

/** Runs the block at once; a throw is logged. */
fun LLFaultTolerantLambda(block: () -> Unit) {
    // Catches Throwable, not just Exception, so Errors are logged and swallowed too; the caller
    // cannot tell whether the block ran to the end.
    try {
        block()
    } catch (t: Throwable) {
        llLogFailure(t)
    }
}

class LLFaultTolerantObserver<T>(private val onChange: (T) -> Unit) : Observer<T> {
    /**
     * LiveData calls onChanged synchronously from setValue, so without the wrapper a throw in
     * onChange would surface in whoever set the value.
     */
    override fun onChanged(value: T) = LLFaultTolerantLambda { onChange(value) }
}

class LLFaultTolerantClickListener(private val onClick: (View) -> Unit) : View.OnClickListener {
    /**
     * invoke is written out because onClick(view) here would resolve to this member function and
     * call itself.
     */
    override fun onClick(view: View) = LLFaultTolerantLambda { onClick.invoke(view) }
}

class LLFaultTolerantRunnable(private val block: () -> Unit) : Runnable {
    override fun run() = LLFaultTolerantLambda(block)
}

class LLFaultTolerantTimerTask(private val block: () -> Unit) : TimerTask() {
    /**
     * java.util.Timer runs its tasks on a single thread, and an uncaught throw from run would end
     * that thread and cancel every later task.
     */
    override fun run() = LLFaultTolerantLambda(block)
}

class LLFaultTolerantBottomSheetCallback(
    private val onSlide: (View, Float) -> Unit,
    private val onStateChanged: (View, Int) -> Unit
) : BottomSheetBehavior.BottomSheetCallback() {
    /**
     * invoke is spelled out for the same reason as in the click listener: the properties share
     * their names with the overridden methods.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) = LLFaultTolerantLambda { onSlide.invoke(bottomSheet, slideOffset) }
    override fun onStateChanged(bottomSheet: View, newState: Int) = LLFaultTolerantLambda { onStateChanged.invoke(bottomSheet, newState) }
}

class LLFaultTolerantSensorEventListener(
    private val onAccuracyChanged: (Sensor, Int) -> Unit,
    private val onSensorChanged: (SensorEvent?) -> Unit
) : SensorEventListener {
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = LLFaultTolerantLambda { onAccuracyChanged.invoke(sensor, accuracy) }
    /**
     * The event stays nullable as the listener declares it, so onSensorChanged must handle null
     * itself.
     */
    override fun onSensorChanged(event: SensorEvent?) = LLFaultTolerantLambda { onSensorChanged.invoke(event) }
}

class LLFaultTolerantOnMapReadyCallback(private val onMapReady: (MapboxMap) -> Unit) : OnMapReadyCallback {
    override fun onMapReady(mapboxMap: MapboxMap) = LLFaultTolerantLambda { onMapReady.invoke(mapboxMap) }
}

class LLFaultTolerantOnStyleLoaded(private val onStyleLoaded: (Style) -> Unit) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) = LLFaultTolerantLambda { onStyleLoaded.invoke(style) }
}

class LLFaultTolerantOnDidFinishRenderingMapListener(private val onRendered: (Boolean) -> Unit) : MapView.OnDidFinishRenderingMapListener {
    override fun onDidFinishRenderingMap(fully: Boolean) = LLFaultTolerantLambda { onRendered(fully) }
}

class LLFaultTolerantOnCameraIdleListener(private val onIdle: () -> Unit) : MapboxMap.OnCameraIdleListener {
    override fun onCameraIdle() = LLFaultTolerantLambda(onIdle)
}

/** A throw counts as the click not being consumed. */
class LLFaultTolerantOnMapClickListener(private val onClick: (LatLng) -> Boolean) : MapboxMap.OnMapClickListener {
    /**
     * Returns whatever onClick returns; when it throws, the failure is logged and false comes
     * back, as for a click that was not consumed.
     */
    override fun onMapClick(point: LatLng): Boolean = try {
        onClick(point)
    } catch (t: Throwable) {
        llLogFailure(t)
        false
    }
}

/** A RecyclerView adapter over dataItems whose binding failures are logged. */
abstract class LLFaultTolerantRecyclerViewAdapter<VH : RecyclerView.ViewHolder, T> : RecyclerView.Adapter<VH>() {
    /**
     * Public and assignable, but writing it directly skips notifyDataSetChanged, so the rows on
     * screen stay as they were until something notifies the adapter.
     */
    var dataItems: List<T> = listOf()

    fun updateDataItems(newDataItems: List<T>) {
        dataItems = newDataItems
        // Rebinds every visible row instead of computing a diff; like other adapter notifications,
        // this must be called on the main thread.
        notifyDataSetChanged()
    }

    /**
     * Open so that subclasses can report a count other than dataItems.size; unlike binding, a
     * throw here is not caught.
     */
    open fun llFaultTolerantGetItemCount() = dataItems.size

    override fun getItemCount() = llFaultTolerantGetItemCount()

    abstract fun llFaultTolerantOnCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun llFaultTolerantOnBindViewHolder(holder: VH, position: Int)

    /**
     * A ViewHolder must be returned and there is no default one, so the failure is logged and then
     * rethrown to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = try {
        llFaultTolerantOnCreateViewHolder(parent, viewType)
    } catch (t: Throwable) {
        llLogFailure(t)
        throw t
    }

    /**
     * A failed bind leaves the holder showing whatever it was last bound to, because nothing here
     * resets a recycled holder.
     */
    override fun onBindViewHolder(holder: VH, position: Int) = LLFaultTolerantLambda { llFaultTolerantOnBindViewHolder(holder, position) }
}

/** An expandable list adapter whose failures are logged; a failing count counts as none. */
abstract class LLFaultTolerantExpandableListAdapter : BaseExpandableListAdapter() {
    abstract fun llFaultTolerantGetGroupCount(): Int
    abstract fun llFaultTolerantGetChildrenCount(groupPosition: Int): Int
    abstract fun llFaultTolerantGetGroup(groupPosition: Int): Any
    abstract fun llFaultTolerantGetChild(groupPosition: Int, childPosition: Int): Any
    abstract fun llFaultTolerantGetGroupId(groupPosition: Int): Long
    abstract fun llFaultTolerantGetChildId(groupPosition: Int, childPosition: Int): Long
    abstract fun llFaultTolerantHasStableIds(): Boolean
    abstract fun llFaultTolerantGetGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View
    abstract fun llFaultTolerantGetChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View
    abstract fun llFaultTolerantIsChildSelectable(groupPosition: Int, childPosition: Int): Boolean

    /**
     * Used by the count, id and flag overrides: returns the block's value, or logs the failure and
     * returns default when the block throws.
     */
    private fun <R> tolerant(default: R, block: () -> R): R = try {
        block()
    } catch (t: Throwable) {
        llLogFailure(t)
        default
    }

    /**
     * A failing group count becomes 0, so the list shows no groups at all instead of failing.
     */
    override fun getGroupCount() = tolerant(0) { llFaultTolerantGetGroupCount() }
    override fun getChildrenCount(groupPosition: Int) = tolerant(0) { llFaultTolerantGetChildrenCount(groupPosition) }
    /**
     * getGroup, getChild and the two view methods call straight through without tolerant, so a
     * throw from them reaches the list view; no fallback View is available.
     */
    override fun getGroup(groupPosition: Int) = llFaultTolerantGetGroup(groupPosition)
    override fun getChild(groupPosition: Int, childPosition: Int) = llFaultTolerantGetChild(groupPosition, childPosition)
    /**
     * Each failing id lookup returns 0L, so rows whose lookups fail all share that id.
     */
    override fun getGroupId(groupPosition: Int) = tolerant(0L) { llFaultTolerantGetGroupId(groupPosition) }
    override fun getChildId(groupPosition: Int, childPosition: Int) = tolerant(0L) { llFaultTolerantGetChildId(groupPosition, childPosition) }
    override fun hasStableIds() = tolerant(false) { llFaultTolerantHasStableIds() }
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View =
        llFaultTolerantGetGroupView(groupPosition, isExpanded, convertView, parent)
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View =
        llFaultTolerantGetChildView(groupPosition, childPosition, isLastChild, convertView, parent)
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = tolerant(false) { llFaultTolerantIsChildSelectable(groupPosition, childPosition) }
}
