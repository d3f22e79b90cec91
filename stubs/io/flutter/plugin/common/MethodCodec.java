// Stand-in (Flutter engine not served): messages travel as objects, so a codec is only a marker.
package io.flutter.plugin.common;

public interface MethodCodec {}
