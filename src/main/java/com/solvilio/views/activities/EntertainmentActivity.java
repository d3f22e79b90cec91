/*
 * Shows in-flight entertainment media in tabs, with a pager adapter supplying the pages and a tab
 * listener attached. Each onResume registers with the event bus and subscribes to the media
 * metadata, mapping and filtering it before the success or error consumer receives it on the main
 * thread. onPause disposes that subscription and unregisters. If the metadata locale differs from
 * the app locale, a ReloadMediaMetadataEvent is published, and its handler here clears both
 * fragment caches. The search action gathers the media of both fragments into one list for the
 * search screen.
 */
package com.solvilio.views.activities;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.event.ife.ReloadMediaMetadataEvent;
import com.solvilio.event.navigation.NavigateToEntertainmentSearchEvent;
import com.solvilio.util.LocaleUtilsKt;

import app.core.analytics.AnalyticsTracker;
import app.core.data.MediaMetadataManager;
import com.solvilio.data.EventBusWrapper;
import app.core.ui.activities.EntertainmentPagerAdapter;
import app.core.ui.activities.MediaErrorConsumer;
import app.core.ui.activities.MediaFilter;
import app.core.ui.activities.MediaMapper;
import app.core.ui.activities.MediaSuccessConsumer;
import app.core.ui.activities.TabSelectedListener;
import app.core.ui.media.PrimaryMediaFragment;
import app.core.ui.media.SecondaryMediaFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntertainmentActivity extends BaseActivity
{
    public MenuItem searchItem;
    public CompositeDisposable disposables = new CompositeDisposable();

    public TabLayout tabs;
    public ViewPager viewPager;
    /**
     * Neither field is assigned in this class; search adds media only from whichever of the two
     * has been set.
     */
    public PrimaryMediaFragment primaryMediaFragment;
    public SecondaryMediaFragment secondaryMediaFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainment);
        ButterKnife.bind(this);

        setToolbarTitleRes(R.string.entertainment);

        EntertainmentPagerAdapter adapter = new EntertainmentPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the visible one alive, so their fragments are not
        // destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabs.setupWithViewPager(viewPager);
        tabs.addOnTabSelectedListener(new TabSelectedListener(this));
        AnalyticsTracker.INSTANCE.trackScreen(AnalyticsSite.SCREENLOAD, "ifec:main", null);

        AnalyticsTracker.INSTANCE.trackScreen(AnalyticsSite.SCREENLOAD, "ifec:movies", null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_entertainment, menu);

        searchItem = menu.findItem(R.id.action_search);
        // The search item is enabled every time the menu is built, whether or not any media has
        // loaded.
        searchItem.setEnabled(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadMediaMetadataEvent event)
    {
        // Removed first so the event is handled once and is not redelivered on the next register.
        EventBusWrapper.INSTANCE.removeStickyEvent(event);
        // receiving this means the locale has changed, so clear the caches
        PrimaryMediaFragment.cache.clear();
        SecondaryMediaFragment.cache.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_search)
        {
            // Primary media come first, then secondary; if neither fragment is set, an empty list
            // is sent. The event also carries this activity, null and a second empty list.
            ArrayList<MediaItem> allMedia = new ArrayList<MediaItem>();
            if(primaryMediaFragment != null) {
                allMedia.addAll(primaryMediaFragment.getAllMedia());
            }

            if(secondaryMediaFragment != null) {
                allMedia.addAll(secondaryMediaFragment.getAllMedia());
            }

            EventBusWrapper.INSTANCE.publish(new NavigateToEntertainmentSearchEvent(this, null, allMedia, new ArrayList<>()));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // Disposing here stops media results from reaching the consumers after pausing; the next
        // onResume subscribes again.
        disposables.clear();
        super.onPause();
        EventBusWrapper.INSTANCE.unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered before the locale check, so the reload event published below can reach this
        // activity's handler.
        EventBusWrapper.INSTANCE.register(this);

        MediaMetadataManager mediaMetadataManager = MediaMetadataManager.INSTANCE;
        disposables.add(mediaMetadataManager.getMedia()
            .map(new MediaMapper(this, mediaMetadataManager))
            .filter(new MediaFilter(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new MediaSuccessConsumer(this), new MediaErrorConsumer(this)));

        // Reload the media metadata when its locale differs from the current locale
        Locale metaDataLocale = MediaMetadataManager.INSTANCE.locale;
        Locale systemLocale = LocaleUtilsKt.getAppLocale();

        // systemLocale is the receiver of equals, so a null metadata locale counts as different
        // and triggers a reload.
        if (!systemLocale.equals(metaDataLocale))
        {
            EventBusWrapper.INSTANCE.publish(new ReloadMediaMetadataEvent());
        }
    }
}
