/*
 * Function1 that applies the map given at construction to a builder passed at invoke time, routing
 * by kind to one of three BraledexPlugin config methods and returning what that method returns.
 */
package com.solvilio.braledex;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.braledex.android.auth.ServerBuilder;
import org.braledex.android.auth.ServiceBuilder;
import org.braledex.android.auth.UrlPathBuilder;

public final class BuilderConfigAction implements Function1 {
   public final int kind;
   public final Map params;

   public BuilderConfigAction(Map params, int kind) {
      this.kind = kind;
      this.params = params;
   }

   @Override
   public final Object invoke(Object it) {
      int kind = this.kind;
      Map params = this.params;
      // Kind 0 expects a ServerBuilder, 1 a UrlPathBuilder, and any other value a ServiceBuilder;
      // a builder of another type fails its cast with ClassCastException.
      switch (kind) {
         case 0:
            return BraledexPlugin.applyServerConfig(params, (ServerBuilder)it);
         case 1:
            return BraledexPlugin.applyUrlPathConfig(params, (UrlPathBuilder)it);
         default:
            return BraledexPlugin.applyServiceConfig(params, (ServiceBuilder)it);
      }
   }
}
