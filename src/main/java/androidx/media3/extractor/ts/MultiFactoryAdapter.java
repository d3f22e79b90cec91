/*
 * Bundles many unrelated callbacks into one class. Each interface method either forwards to a
 * single fixed call or picks a branch by the kind given at construction, so one kind value drives
 * every method that branches. Methods that branch fall back to their last case for any kind they
 * do not name: kind 6, for example, makes createExtractors return a WavExtractor and makes
 * construct use ConstructorConstructor.l. No state is kept besides kind.
 */
package androidx.media3.extractor.ts;

import android.content.Context;
import android.text.Editable;

import androidx.arch.core.util.Function;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.wav.WavExtractor;
import androidx.work.impl.model.WorkSpec;

import com.adobe.marketing.mobile.services.HttpConnecting;
import com.adobe.marketing.mobile.services.Log;
import com.adobe.marketing.mobile.services.NetworkCallback;
import com.google.android.datatransport.Transformer;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.collect.ImmutableList;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.perf.v1.PerfMetric;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class MultiFactoryAdapter implements ExtractorsFactory, CallbackToFutureAdapter.Resolver, Function, NetworkCallback, ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, OnFailureListener, Transformer, Continuation, SuccessContinuation, ObjectConstructor {
    // Selects which behaviour the shared interface methods perform.
    public final int kind;

    public MultiFactoryAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void a(HttpConnecting httpConnecting) {
        // A null connection is logged as offline; close runs only on the non-null branch, after
        // the status has been read and logged.
        if (httpConnecting == null) {
            Log.c("sendOptOutHit - Failed to send the opt-out hit because the connection  is null(device is offline).");
        } else {
            // Only status 200 counts as success; any other code is logged with its value, which is
            // read again from d().
            if (httpConnecting.d() == 200) {
                Log.c("sendOptOutHit - Successfully sent the opt-out hit.");
            } else {
                Log.c("sendOptOutHit - Failed to send the opt-out hit with connection status (%s).", Integer.valueOf(httpConnecting.d()));
            }
            httpConnecting.close();
        }
    }

    @Override
    public int countLength(Editable editable) {
        return TextInputLayout.b(editable);
    }

    @Override
    public void onFailure(Exception e) {
        FirebaseCrashlytics.a(e);
    }

    @Override
    public Task then(Object task) {
        int i = this.kind;
        // Kind 20 routes a FetchResponse to g, kind 21 routes a ConfigContainer to d, and every
        // other kind routes a FetchResponse to f; the cast fails if the task value has the other
        // type.
        if (i != 20) {
            return i != 21 ? FirebaseRemoteConfig.f((ConfigFetchHandler.FetchResponse) task) : FirebaseRemoteConfig.d((ConfigContainer) task);
        }
        return FirebaseRemoteConfig.g((ConfigFetchHandler.FetchResponse) task);
    }

    @Override
    public Object d(CallbackToFutureAdapter.Completer completer) {
        // The completer receives an IllegalStateException through c, and the returned string
        // serves as the resolver's tag for the future, not as a result.
        completer.c(new IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for`getForegroundInfoAsync()`"));
        return "default failing getForegroundInfoAsync";
    }

    @Override
    public Object apply(Object obj) {
        int i = this.kind;
        if (i == 6) {
            MultiFactoryAdapter multiFactoryAdapter = WorkSpec.y;
            List<WorkSpec.WorkInfoPojo> list = (List) obj;
            ArrayList arrayList = null;
            // A null list maps to null rather than to an empty list; otherwise each WorkInfoPojo
            // becomes its a() value, in order.
            if (list != null) {
                // collectionSizeOrDefault gives the list's size here, so the new list is allocated
                // once at full capacity.
                ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (WorkSpec.WorkInfoPojo workInfoPojo : list) {
                    arrayList2.add(workInfoPojo.a());
                }
                arrayList = arrayList2;
            }
            return arrayList;
        }
        if (i == 15) {
            return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) obj);
        }
        // Kinds 15 and 18 serialise their own input types; every other kind assumes a PerfMetric
        // and returns its bytes.
        if (i == 18) {
            return ((MessagingClientEventExtension) obj).toByteArray();
        }
        return ((PerfMetric) obj).toByteArray();
    }

    @Override
    public CornerSize apply(CornerSize size) {
        return MaskableFrameLayout.a(size);
    }

    @Override
    public String extract(Object obj) {
        int i = this.kind;
        Context context = (Context) obj;
        // Kind 10 maps to c, 11 to b, 12 to d, and all other kinds to a, each given the same
        // Context.
        if (i == 10) {
            return FirebaseCommonRegistrar.c(context);
        }
        if (i != 11) {
            return i != 12 ? FirebaseCommonRegistrar.a(context) : FirebaseCommonRegistrar.d(context);
        }
        return FirebaseCommonRegistrar.b(context);
    }

    @Override
    public Object then(Task task) {
        // Kind 16 uses d and every other kind uses c, each on the same Task.
        if (this.kind != 16) {
            return FcmBroadcastProcessor.c(task);
        }
        return FcmBroadcastProcessor.d(task);
    }

    @Override
    public Object construct() {
        // Kinds 23 to 28 each name one ConstructorConstructor factory; any other kind gets l.
        switch (this.kind) {
            case 23:
                return ConstructorConstructor.p();
            case 24:
                return ConstructorConstructor.c();
            case 25:
                return ConstructorConstructor.j();
            case 26:
                return ConstructorConstructor.a();
            case 27:
                return ConstructorConstructor.h();
            case 28:
                return ConstructorConstructor.b();
            default:
                return ConstructorConstructor.l();
        }
    }

    @Override
    public Extractor[] createExtractors() {
        // Each call builds new extractor instances, so returned arrays never share an extractor;
        // kinds 0 to 3 pick one format and any other kind yields a WavExtractor.
        switch (this.kind) {
            case 0:
                return new Extractor[]{new Ac4Extractor()};
            case 1:
                return new Extractor[]{new AdtsExtractor()};
            case 2:
                return new Extractor[]{new PsExtractor()};
            case 3:
                // The TsExtractor gets a fresh TimestampAdjuster(0) and a payload reader factory
                // built with an empty list, so no state carries over between calls.
                return new Extractor[]{new TsExtractor(1, 1, SubtitleParser.Factory.a, new TimestampAdjuster(0), new DefaultTsPayloadReaderFactory(0, ImmutableList.of()))};
            default:
                return new Extractor[]{new WavExtractor()};
        }
    }
}
