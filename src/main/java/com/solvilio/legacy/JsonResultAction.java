/*
 * Function1 that answers a Flutter MethodChannel result from a callback value and returns Unit.
 * Kinds 0 and 4 send a list as a Gson JSON string, 1 and 2 send true and false, and 3 and every
 * other kind report a BP_ERROR and log the throwable.
 */
package com.solvilio.legacy;

import android.util.Log;

import com.solvilio.data.json.Json;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class JsonResultAction implements Function1 {
   public final int kind;
   public final MethodChannel.Result result;

   public JsonResultAction(MethodChannel.Result result, int kind) {
      this.kind = kind;
      this.result = result;
   }

   @Override
   public final Object invoke(Object value) {
      switch (this.kind) {
         case 0: {
            // For example a list of two entries becomes a JSON array string with two elements,
            // sent as one string rather than as a list.
            List list = (List)value;
            String json = Json.getGson().toJson(list);
            this.result.success(json);
            return Unit.INSTANCE;
         }
         case 1:
            // Kinds 1 and 2 ignore the value and send a fixed Boolean.
            this.result.success(Boolean.TRUE);
            return Unit.INSTANCE;
         case 2:
            this.result.success(Boolean.FALSE);
            return Unit.INSTANCE;
         case 3: {
            // getMessage may be null, in which case the error goes out with a null message; no
            // details object is ever passed.
            Throwable err = (Throwable)value;
            String message = err.getMessage();
            this.result.error("BP_ERROR", message, null);
            Log.e("solvilio.App", "Error fetching boarding passes from app wallet", err);
            return Unit.INSTANCE;
         }
         case 4: {
            List list = (List)value;
            String json = Json.getGson().toJson(list);
            this.result.success(json);
            return Unit.INSTANCE;
         }
         default: {
            Throwable err = (Throwable)value;
            String message = err.getMessage();
            this.result.error("BP_ERROR", message, null);
            Log.e("solvilio.App", "Error fetching boarding passes from app wallet", err);
            return Unit.INSTANCE;
         }
      }
   }
}
