/*
 * Produces one value per call, chosen by an integer kind fixed at construction: boxed constants,
 * values from other components' helpers, reflective method lookups on the SQLite classes, a thrown
 * exception, or a new DAO. The two constructors set the kind once. invoke reads only that field,
 * plus the stored database in the default branch, so every call on an instance takes the same
 * branch.
 */
package app.interop;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.compose.LocalLifecycleOwnerKt;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.savedstate.compose.LocalSavedStateRegistryOwnerKt;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import com.solvilio.persistence.rdb.AppDatabase_Impl;
import com.solvilio.persistence.rdb.FavoriteDao_Impl;

import io.flutter.plugins.firebase.analytics.FirebaseAnalyticsHostApi;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;

import java.lang.reflect.Method;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharDirectionality;

/**
 * Supplier whose result is selected by {@link #kind}.
 */
public final class ReflectiveSupplier implements Function0 {
    /**
     * Kinds 0 to 11 each pick a case; any other value, including 12, builds a new
     * FavoriteDao_Impl over {@link #database}.
     */
    public final int kind;

    /**
     * Set only by the database constructor; with the int constructor it stays null, and the
     * default branch hands that null to the DAO.
     */
    private AppDatabase_Impl database;

    public ReflectiveSupplier(int kind) {
        this.kind = kind;
    }

    /**
     * Kind is always 12, so invoke takes the default branch and builds the DAO over this database.
     */
    public ReflectiveSupplier(AppDatabase_Impl database) {
        this.kind = 12;
        this.database = database;
    }

    @Override
    public final Object invoke() {
        // invoke returns Object, so primitive results are boxed: kind 0 yields an Integer and kind
        // 4 a Boolean.
        switch (this.kind) {
            case 0:
                return 33554432;
            case 1:
                return ViewModelLazy.a();
            case 2:
                return LocalLifecycleOwnerKt.a();
            case 3:
                return LocalViewModelStoreOwner.a();
            case 4:
                return true;
            case 5:
                String[] strings = FrameworkSQLiteDatabase.b;
                Method empty;
                // Any failure of the lookup or of setAccessible, including a missing method, is
                // caught and turned into a null result instead of being thrown.
                try {
                    empty = SQLiteDatabase.class.getDeclaredMethod("getThreadSession");
                    empty.setAccessible(true);
                } catch (Throwable e) {
                    empty = null;
                }
                return empty;
            case 6:
                try {
                    Method threadSession = (Method) ((Lazy) FrameworkSQLiteDatabase.d).getValue();
                    // The return type of the method becomes the class searched next; if the lazy
                    // value is null, the lookup is skipped and the call ends at the null return.
                    Class sessionClass = threadSession != null ? threadSession.getReturnType() : null;
                    if (sessionClass != null) {
                        return sessionClass.getDeclaredMethod("beginTransaction", Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class);
                    }
                } catch (Throwable e) {
                }

                return null;
            case 7:
                return Unit.INSTANCE;
            case 8:
                ProvidableCompositionLocal localOwner = LocalSavedStateRegistryOwnerKt.a;
                // This kind never returns; each call throws.
                throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
            case 9:
                return FirebaseAnalyticsHostApi.Companion.u();
            case 10:
                return SharedPreferencesAsyncApi.Companion.h();
            case 11:
                return CharDirectionality.a();
            default:
                return new FavoriteDao_Impl(database);
        }
    }
}
