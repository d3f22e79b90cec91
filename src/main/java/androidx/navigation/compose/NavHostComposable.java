/*
 * Re-runs NavHostKt.b with the captured controller, route, modifier and builder on whatever
 * Composer it is given, and returns Unit.
 */
package androidx.navigation.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NavHostComposable implements Function2 {

    public final NavHostController navController;
    public final String route;
    public final Modifier.Companion modifier;
    public final Function1 builder;

    /**
     * The final int argument is not stored; the flags passed on are fixed.
     */
    public NavHostComposable(NavHostController navController, String route, Modifier.Companion modifier, Function1 builder, int i) {
        this.navController = navController;
        this.route = route;
        this.modifier = modifier;
        this.builder = builder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The second argument is only checked to be an Integer; the changed flags always come from
        // updateChangedFlags(9).
        NavHostKt.b(this.navController, this.route, this.modifier, this.builder, composer, RecomposeScopeImplKt.updateChangedFlags(9));
        return Unit.INSTANCE;
    }
}
