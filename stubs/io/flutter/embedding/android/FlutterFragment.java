// Stand-in for Flutter's fragment (the engine is not served). It renders nothing: its view is an empty view,
// black when opaque. It shows the engine cached under the id it is built with and, when asked to, attaches the
// engine's plugins to its activity while it is attached, as FlutterActivity does.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.fragment.app.Fragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    private static final String ENGINE_ID = "cached_engine_id";
    private static final String TRANSPARENT = "transparent";
    private static final String ATTACH = "should_attach_engine_to_activity";
    private FlutterEngine engine;

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    public static class CachedEngineFragmentBuilder {
        private final String engineId;
        private TransparencyMode transparencyMode = TransparencyMode.transparent;
        private boolean attachToActivity = true;

        CachedEngineFragmentBuilder(String engineId) { this.engineId = engineId; }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) { return this; }

        public CachedEngineFragmentBuilder transparencyMode(TransparencyMode mode) { transparencyMode = mode; return this; }

        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean attach) { attachToActivity = attach; return this; }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            Bundle args = new Bundle();
            args.putString(ENGINE_ID, engineId);
            args.putBoolean(TRANSPARENT, transparencyMode == TransparencyMode.transparent);
            args.putBoolean(ATTACH, attachToActivity);
            FlutterFragment fragment = new FlutterFragment();
            fragment.setArguments(args);
            return (T) fragment;
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        engine = FlutterEngineCache.getInstance().get(requireArguments().getString(ENGINE_ID));
        if (engine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '"
                + requireArguments().getString(ENGINE_ID) + "'");
        }
        if (requireArguments().getBoolean(ATTACH)) engine.attachToActivity(requireActivity());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(requireContext());
        view.setBackgroundColor(requireArguments().getBoolean(TRANSPARENT) ? Color.TRANSPARENT : Color.BLACK);
        return view;
    }

    /** Called by the host after its own onPostResume, as Flutter asks; the stand-in has no frame to schedule. */
    public void onPostResume() {}

    public FlutterEngine getFlutterEngine() { return engine; }

    @Override public void onDetach() {
        if (engine != null && requireArguments().getBoolean(ATTACH)) engine.detachFromActivity();
        super.onDetach();
    }
}
