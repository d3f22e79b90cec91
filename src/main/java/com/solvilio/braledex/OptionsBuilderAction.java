/*
 * Function1 that passes a client id and an options map to one of two BraledexPlugin config
 * methods, applying them to the builder given at invoke time.
 */
package com.solvilio.braledex;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.braledex.android.auth.FROptionsBuilder;
import org.braledex.android.auth.OAuthBuilder;

public final class OptionsBuilderAction implements Function1 {
   public final int kind;
   public final Map options;
   public final String clientId;

   /**
    * The argument order picks kind: client id first gives 0, which configures an OAuthBuilder; map
    * first gives 1, which configures an FROptionsBuilder, so swapping the arguments changes which
    * builder invoke expects.
    */
   public OptionsBuilderAction(String clientId, Map options) {
      this.kind = 0;
      this.clientId = clientId;
      this.options = options;
   }

   public OptionsBuilderAction(Map options, String clientId) {
      this.kind = 1;
      this.options = options;
      this.clientId = clientId;
   }

   @Override
   public final Object invoke(Object it) {
      switch (this.kind) {
         case 0:
            return BraledexPlugin.applyOAuthConfig(this.clientId, this.options, (OAuthBuilder)it);
         default:
            return BraledexPlugin.applyOptionsConfig(this.options, this.clientId, (FROptionsBuilder)it);
      }
   }
}
