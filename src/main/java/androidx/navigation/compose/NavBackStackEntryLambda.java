/*
 * Two-argument callback whose kind is fixed by which constructor ran. The first constructor (kind
 * 0) reacts to a float value by starting a block with the scope, the transition state and the
 * entry. The second constructor (kind 1) draws the entry's content through
 * NavBackStackEntryProviderKt.a with the state holder. scopeOrStateHolder and
 * transitionStateOrContent hold different types per kind and are cast to match.
 */
package androidx.navigation.compose;

import androidx.compose.animation.core.SeekableTransitionState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.saveable.SaveableStateHolder;
import androidx.navigation.NavBackStackEntry;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class NavBackStackEntryLambda implements Function2 {
    public final int kind;
    public final Object scopeOrStateHolder;
    public final NavBackStackEntry entry;
    public final Object transitionStateOrContent;

    public NavBackStackEntryLambda(CoroutineScope coroutineScope, SeekableTransitionState seekableTransitionState, NavBackStackEntry navBackStackEntry) {
        kind = 0;
        this.scopeOrStateHolder = coroutineScope;
        this.transitionStateOrContent = seekableTransitionState;
        this.entry = navBackStackEntry;
    }

    /**
     * The trailing int is not stored; kind 1 passes fixed flags instead.
     */
    public NavBackStackEntryLambda(NavBackStackEntry navBackStackEntry, SaveableStateHolder saveableStateHolder, ComposableLambdaImpl composableLambdaImpl, int i) {
        kind = 1;
        this.entry = navBackStackEntry;
        this.scopeOrStateHolder = saveableStateHolder;
        this.transitionStateOrContent = composableLambdaImpl;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                float floatValue = ((Float) obj).floatValue();
                ((Float) obj2).getClass();
                // The second argument is only checked to be a Float; only the first value reaches
                // the block handed to BuildersKt.c with the scope.
                BuildersKt.c((CoroutineScope) this.scopeOrStateHolder, null, null, new NavHostKt$NavHost$29$1$1$1(floatValue, (SeekableTransitionState) this.transitionStateOrContent, this.entry, null), 3);
                return Unit.INSTANCE;
            default:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // As in kind 0, the second argument is only type-checked; the changed flags come
                // from the fixed 385, not from the caller.
                NavBackStackEntryProviderKt.a(this.entry, (SaveableStateHolder) this.scopeOrStateHolder, (ComposableLambdaImpl) this.transitionStateOrContent, composer, RecomposeScopeImplKt.updateChangedFlags(385));
                return Unit.INSTANCE;
        }
    }
}
