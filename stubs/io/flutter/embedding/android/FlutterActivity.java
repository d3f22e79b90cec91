// Stand-in for Flutter's host activity (the engine is not served). It renders nothing: its window holds an
// empty view in the background mode asked for. It takes the engine that provideFlutterEngine gives, or makes
// and runs its own, attaches the engine's plugins to itself, and hands activity results to them.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        }
        configureFlutterEngine(flutterEngine);
        FrameLayout view = new FrameLayout(this);
        view.setBackgroundColor(getBackgroundMode() == FlutterActivityLaunchConfigs.BackgroundMode.transparent
            ? Color.TRANSPARENT : Color.BLACK);
        setContentView(view);
        flutterEngine.attachToActivity(this);
    }

    public FlutterEngine provideFlutterEngine(Context context) { return null; }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {}

    public FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        return FlutterActivityLaunchConfigs.BackgroundMode.opaque;
    }

    public FlutterEngine getFlutterEngine() { return flutterEngine; }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flutterEngine != null) flutterEngine.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onDestroy() {
        if (flutterEngine != null) flutterEngine.detachFromActivity();
        super.onDestroy();
    }
}
