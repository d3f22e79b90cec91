/*
 * Function1 that forwards each value it receives to a Flutter EventChannel sink and returns Unit.
 * Kind sets the expected value type: 0 a JSON string, 1 a Boolean status, anything else a distance
 * string.
 */
package com.solvilio.inflight;

import io.flutter.plugin.common.EventChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EventSinkAction implements Function1 {
   public final int kind;
   public final EventChannel.EventSink sink;

   public EventSinkAction(EventChannel.EventSink sink, int kind) {
      this.kind = kind;
      this.sink = sink;
   }

   @Override
   public final Object invoke(Object value) {
      switch (this.kind) {
         case 0: {
            String jsonString = (String)value;
            EventChannel.EventSink sink = this.sink;
            // A null sink makes the value drop silently while Unit is still returned; the same
            // rule holds in every branch.
            if (sink != null) {
               sink.success(jsonString);
            }

            return Unit.INSTANCE;
         }

         case 1: {
            // A value of the wrong type throws ClassCastException before the sink is checked.
            Boolean status = (Boolean)value;
            EventChannel.EventSink sink = this.sink;
            if (sink != null) {
               sink.success(status);
            }

            return Unit.INSTANCE;
         }

         default: {
            String distance = (String)value;
            EventChannel.EventSink sink = this.sink;
            if (sink != null) {
               sink.success(distance);
            }

            return Unit.INSTANCE;
         }
      }
   }
}
