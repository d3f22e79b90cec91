// Stand-in for Flutter's render mode of a Flutter view (the engine is not served): the stand-in renders nothing.
package io.flutter.embedding.android;

public enum RenderMode { surface, texture, image }
