// Stand-in for Flutter's transparency mode of a Flutter view (the engine is not served).
package io.flutter.embedding.android;

public enum TransparencyMode { opaque, transparent }
