/*
 * Rebuilds a navigation controller from saved state: each call makes a new NavController for the
 * held Context, passes it the given Bundle through h, and returns it.
 */
package androidx.navigation.compose;

import android.content.Context;
import android.os.Bundle;

import androidx.navigation.NavController;

import kotlin.jvm.functions.Function1;

public final class NavControllerRestorer implements Function1 {

    public final Context context;

    public NavControllerRestorer(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        Bundle bundle = (Bundle) obj;
        NavController navController = NavHostControllerKt__NavHostController_androidKt.a(this.context);
        navController.h(bundle);
        return navController;
    }
}
