package app.core.ui.activities;

import android.util.Log;

import com.solvilio.inflight.InflightService;
import com.solvilio.views.activities.EntertainmentActivity;

import io.reactivex.functions.Consumer;

/** Logs and reports a metadata service that could not be reached. */
public class MediaErrorConsumer implements Consumer<Throwable> {
    private final EntertainmentActivity activity;

    public MediaErrorConsumer(EntertainmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        Log.e("solvilio.Ife", "Media metadata unavailable", throwable);
        InflightService.getInstance().reportError(throwable.getClass().getSimpleName());
    }
}
