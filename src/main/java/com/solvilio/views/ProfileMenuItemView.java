/*
 * A profile menu row with a title, an optional body text and an icon, which can be made to expand
 * and collapse another view when tapped. The constructor inflates the row, applies the title style
 * from XML attributes, and starts with the body hidden and no icon. enableExpansion supplies the
 * view to animate and the callbacks, shows the expand button and installs the click toggle. expand
 * and collapse swap the button image, run the animation and flip expanded, while expandable gates
 * the toggle. View lookups go through findViewCached.
 */
package com.solvilio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.solvilio.R;

import core.common.base.utils.AppUtils;
import app.core.anim.AnimationProgressListener;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class ProfileMenuItemView extends ConstraintLayout {
    /**
     * Receives each animation progress value while expanding; set only by enableExpansion.
     */
    public Function1<? super Float, Unit> expandingHandler;
    public boolean expandable;
    public View animatedView;
    /**
     * Set as soon as an animation starts, not when it ends, so a tap during the expand animation
     * already takes the collapse branch.
     */
    public boolean expanded;

    public ProfileMenuItemView(Context context) {
        this(context, null);
    }

    public ProfileMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_profile_menu_item, this, true);
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProfileMenuItemView, 0, 0);

            try {
                // The title colour is applied after the title text appearance, so it overrides the
                // appearance's colour.
                int titleAppearence = a.getResourceId(R.styleable.ProfileMenuItemView_menuTitleTextAppearance, R.style.TextAppearance_AppCompat_Subhead);
                TextView titleView = (TextView)this.findViewCached(R.id.profile_menu_item_title);
                titleView.setTextAppearance(context, titleAppearence);
                int titleColor = a.getColor(R.styleable.ProfileMenuItemView_menuTitleTextColor, ContextCompat.getColor(context, R.color.accent));
                titleView = (TextView)this.findViewCached(R.id.profile_menu_item_title);
                titleView.setTextColor(titleColor);
            } finally {
                a.recycle();
            }
        }
        // 0 means no resource: the body is hidden and the icon image cleared, until setItemContent
        // or the setters fill them.
        setBody(0);
        setIcon(0);

    }

    /**
     * Passing 0 for bodyText hides the body; passing 0 for iconRes clears the icon.
     */
    public final void setItemContent(@StringRes int titleRes, @StringRes int bodyText, @DrawableRes int iconRes) {
        setTitle(titleRes);
        setIcon(iconRes);
        setBody(bodyText);
    }

    /**
     * Must run before expand or collapse can be used, since both animate animatedView and expand
     * reports progress to onExpanding. onStart runs only before expanding, never before
     * collapsing.
     */
    public final void enableExpansion(View animatedView,  final Function0<Unit> onStart, Function1<? super Float, Unit> onExpanding) {
        this.animatedView = animatedView;
        this.expandingHandler = onExpanding;
        this.showExpandButton();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                ProfileMenuItemView menuItem = ProfileMenuItemView.this;
                // Taps do nothing once hideExpandButton has cleared expandable.
                if (menuItem.expandable) {
                    if (menuItem.expanded) {
                        menuItem.collapse();
                    } else {
                        onStart.invoke();
                        ProfileMenuItemView.this.expand();
                    }
                }

            }
        });
    }

    public final void setBody(String bodyText) {
        // Null clears the text and hides the view so it takes no space.
        if (bodyText == null) {
            TextView profileBody = (TextView)this.findViewCached(R.id.profile_menu_item_body);
            profileBody.setText(null);
            profileBody = (TextView)this.findViewCached(R.id.profile_menu_item_body);
            profileBody.setVisibility(View.GONE);
        } else {
            TextView profileBody = (TextView)this.findViewCached(R.id.profile_menu_item_body);
            profileBody.setText(bodyText);
            profileBody = (TextView)this.findViewCached(R.id.profile_menu_item_body);
            profileBody.setVisibility(View.VISIBLE);
        }

    }

    public final void setBody(@StringRes int bodyText) {
        // 0 is taken as no string and routed to setBody(null).
        if (bodyText != 0) {
            TextView profileBody = (TextView)this.findViewCached(R.id.profile_menu_item_body);
            profileBody.setText(bodyText);

            profileBody = (TextView)this.findViewCached(R.id.profile_menu_item_body);
            profileBody.setVisibility(View.VISIBLE);
        } else {
            this.setBody(null);
        }

    }

    public final void setIcon(@DrawableRes int iconRes) {
        ImageView profileIcon = (ImageView)this.findViewCached(R.id.profile_menu_item_icon);
        profileIcon.setImageResource(iconRes);
        profileIcon = (ImageView)this.findViewCached(R.id.profile_menu_item_icon);
        // Tags the icon view with its resource id as a string, e.g. "0" when no icon is set, using
        // the icon's own id as key.
        profileIcon.setTag(R.id.profile_menu_item_icon, String.valueOf(iconRes));
        // The loader icon spins with the rotation animation; any other icon clears it, so
        // replacing the loader stops the spin.
        if (iconRes == R.drawable.ic_profile_loader) {
            Animation anim = AnimationUtils.loadAnimation(this.getContext(), R.anim.clockwise_rotation_anim);
            profileIcon = (ImageView)this.findViewCached(R.id.profile_menu_item_icon);
            profileIcon.startAnimation(anim);
        } else {
            profileIcon = (ImageView)this.findViewCached(R.id.profile_menu_item_icon);
            profileIcon.clearAnimation();
        }

    }

    public final void setTitle(@StringRes int titleRes) {
        TextView titleView = (TextView)this.findViewCached(R.id.profile_menu_item_title);
        titleView.setText(titleRes);
    }

    public final void expand() {
        ImageView expandButton = (ImageView)this.findViewCached(R.id.profile_menu_item_expand_button);
        expandButton.setImageResource(R.drawable.ic_collapse);
        // The expansion animation runs with duration argument 300 and forwards each progress value
        // to expandingHandler.
        AppUtils.expand(this.animatedView, 300, new AnimationProgressListener() {
            @Override
            public final void onProgress(float it) {
                expandingHandler.invoke(it);
            }
        });
        this.expanded = true;
    }

    public final void collapse() {
        ImageView expandButton = (ImageView)this.findViewCached(R.id.profile_menu_item_expand_button);
        expandButton.setImageResource(R.drawable.ic_expand);
        // Runs even if the row is already collapsed, for example when hideExpandButton calls it.
        AppUtils.collapse(this.animatedView, 300);
        this.expanded = false;
    }

    public final void showExpandButton() {
        ImageView expandButton = (ImageView)this.findViewCached(R.id.profile_menu_item_expand_button);
        expandButton.setVisibility(View.VISIBLE);
        this.expandable = true;
    }

    public final void hideExpandButton() {
        ImageView expandButton = (ImageView)this.findViewCached(R.id.profile_menu_item_expand_button);
        expandButton.setVisibility(View.GONE);
        // Collapses before disabling so the animated view is not left open while taps no longer
        // toggle it.
        this.collapse();
        this.expandable = false;
    }

    public HashMap viewCache;

    /**
     * Keeps found views per id; a null result reads back as null, so the lookup is retried next
     * time.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View result = (View) this.viewCache.get(id);
        if (result == null) {
            result = this.findViewById(id);
            this.viewCache.put(id, result);
        }
        return result;
    }
}
