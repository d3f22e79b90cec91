/*
 * Function1 bound to one BraledexPlugin instance, which it hands with the argument to a static
 * plugin converter, returning the converter's result unchanged.
 */
package com.solvilio.braledex;

import kotlin.jvm.functions.Function1;

import org.braledex.android.auth.Node;
import org.braledex.android.auth.UserInfo;

/**
 * Converts a NodeDto, a Node or a UserInfo to JSON through BraledexPlugin, chosen by kind.
 */
public final class PluginCallbackAction implements Function1 {
   public final int kind;
   public final BraledexPlugin plugin;

   public PluginCallbackAction(BraledexPlugin plugin, int kind) {
      this.kind = kind;
      this.plugin = plugin;
   }

   @Override
   public final Object invoke(Object it) {
      int kind = this.kind;
      BraledexPlugin plugin = this.plugin;
      // Kinds 0 and 1 both take a NodeDto and differ only in which converter runs; 2 takes a Node;
      // any other kind takes a UserInfo, and a wrong argument type throws ClassCastException.
      switch (kind) {
         case 0:
            return BraledexPlugin.nodeDtoToJson(plugin, (NodeDto)it);
         case 1:
            return BraledexPlugin.nodeDtoOrNullToJson(plugin, (NodeDto)it);
         case 2:
            return BraledexPlugin.nodeToJsonOrNull(plugin, (Node)it);
         default:
            return BraledexPlugin.userInfoToJsonString(plugin, (UserInfo)it);
      }
   }
}
