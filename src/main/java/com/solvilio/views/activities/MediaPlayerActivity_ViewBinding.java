/*
 * Looks up the toolbar and the player container in the given root view and stores them on the
 * activity's fields. The required-view lookup throws when either view is missing or has another
 * type, so a broken layout fails as soon as it is bound.
 */
package com.solvilio.views.activities;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvilio.R;

/** Binds the player screen's toolbar and the view that the player draws in. */
public class MediaPlayerActivity_ViewBinding implements Unbinder {
    @UiThread
    public MediaPlayerActivity_ViewBinding(MediaPlayerActivity target, View source) {
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
    }
}
