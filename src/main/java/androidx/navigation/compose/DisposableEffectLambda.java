/*
 * Serves two callers by kind. Kind 0 attaches an observer for the held back-stack entry and
 * returns a dispose result that holds the same entry and observer. Any other kind forwards a
 * ResultCompat to WebChromeClientImpl.k, together with the held flag and ValueCallback.
 */
package androidx.navigation.compose;

import android.webkit.ValueCallback;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.navigation.NavBackStackEntry;

import io.flutter.plugins.webviewflutter.ResultCompat;
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi;

import kotlin.jvm.functions.Function1;

public final class DisposableEffectLambda implements Function1 {
    public final int kind;
    public final Object owner;
    public final boolean flag;
    public final Object argument;

    public DisposableEffectLambda(Object owner, int kind, Object argument, boolean flag) {
        this.kind = kind;
        this.owner = owner;
        this.flag = flag;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        if (i == 0) {
            DisposableEffectScope disposableEffectScope = (DisposableEffectScope) obj;
            NavBackStackEntry navBackStackEntry = (NavBackStackEntry) this.owner;
            // The observer takes the flag and the SnapshotStateList and is added through the
            // entry's h.k before the dispose result is built, so both refer to one observer
            // object.
            ErrorHandlerLambda errorHandlerLambda = new ErrorHandlerLambda(this.flag, (SnapshotStateList) this.argument, navBackStackEntry);
            navBackStackEntry.h.k.addObserver(errorHandlerLambda);
            return new DialogHostKt$PopulateVisibleList$lambda$12$lambda$11$lambda$10$$inlined$onDispose$1(navBackStackEntry, errorHandlerLambda);
        }
        ResultCompat resultCompat = (ResultCompat) obj;
        WebChromeClientProxyApi.WebChromeClientImpl webChromeClientImpl = (WebChromeClientProxyApi.WebChromeClientImpl) this.owner;
        return WebChromeClientProxyApi.WebChromeClientImpl.k(webChromeClientImpl, this.flag, (ValueCallback) this.argument, resultCompat);
    }
}
