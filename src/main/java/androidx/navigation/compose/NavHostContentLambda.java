/*
 * Re-runs NavHostKt.a with the captured controller, graph, alignment and four transition functions
 * on the Composer it receives. All three kind branches make the same call, so kind does not change
 * the outcome. The second argument is only checked to be an Integer.
 */
package androidx.navigation.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.BiasAlignment;
import androidx.navigation.NavGraph;
import androidx.navigation.NavHostController;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NavHostContentLambda implements Function2 {
    public final int kind;
    public final NavHostController navController;
    public final NavGraph graph;
    public final BiasAlignment alignment;
    public final Function1 enterTransition;
    public final Function1 exitTransition;
    public final Function1 popEnterTransition;
    public final Function1 popExitTransition;
    /**
     * Caller-supplied changed flags, which have their lowest bit forced on before each call.
     */
    public final int flags;

    /**
     * Arguments are stored as given; kind comes last in the parameter list but only selects among
     * identical branches.
     */
    public NavHostContentLambda(NavHostController navController, NavGraph graph, BiasAlignment alignment, Function1 enterTransition, Function1 exitTransition, Function1 popEnterTransition, Function1 popExitTransition, int flags, int kind) {
        this.kind = kind;
        this.navController = navController;
        this.graph = graph;
        this.alignment = alignment;
        this.enterTransition = enterTransition;
        this.exitTransition = exitTransition;
        this.popEnterTransition = popEnterTransition;
        this.popExitTransition = popExitTransition;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // flags | 1 forces the lowest bit on, so flags 6 becomes 7 and flags 7 stays 7,
                // before updateChangedFlags transforms the result.
                NavHostKt.a(this.navController, this.graph, this.alignment, this.enterTransition, this.exitTransition, this.popEnterTransition, this.popExitTransition, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                NavHostKt.a(this.navController, this.graph, this.alignment, this.enterTransition, this.exitTransition, this.popEnterTransition, this.popExitTransition, composer2, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                NavHostKt.a(this.navController, this.graph, this.alignment, this.enterTransition, this.exitTransition, this.popEnterTransition, this.popExitTransition, composer3, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
