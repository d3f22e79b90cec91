/*
 * Draws a horizontally scrolling strip of seven tab views that stays in step with a ViewPager and
 * scrolls the chosen tab to the middle. The two-argument constructor reads the styled attributes,
 * builds the background and selected drawables, and creates the tabs in a TabContainer with the
 * center one preselected. setupWithViewPager binds one model per tab and listens for page changes.
 * Tab clicks, page selections and layout changes all pass through the tab click listener into
 * setSelection, which restyles, scrolls and moves the pager only when it is not already on that
 * page.
 */
package com.solvilio.views.nbook.flightsearch.centralizedTabLayout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.solvilio.R;
import app.main.ui.booking.flightsearch.tabs.TabContainer;
import app.main.ui.booking.flightsearch.tabs.TabItem;
import app.main.ui.booking.flightsearch.tabs.TabItemModel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CentralizedTab extends HorizontalScrollView {
    /**
     * setSelection walks this many indices with tabs.get, so tabs must hold seven entries before
     * any selection happens.
     */
    public final int tabCount = 7;
    /**
     * Integer division gives 3, the middle of indices 0 to 6; that tab starts selected.
     */
    public final int centerIndex = this.tabCount / 2;
    public int indicatorHeight = 1;
    public int backgroundColorRes = -1;
    public int unselectedColorRes = -1;
    public TabClickListener tabClickListener;
    public TabContainer tabContainer;

    public LayerDrawable selectedDrawable;
    /**
     * Set only by TabClickListener, to the tab whose view was clicked or to null if no tab owns
     * that view; setHighlighted restyles it.
     */
    public TabItem selectedTab;
    public final List<TabItem> tabs = new ArrayList<>();
    public ViewPager viewPager;
    /**
     * Strip-wide flag read by styleTab: false gives the selected tab the unselected color, true
     * gives it the selected drawable.
     */
    public boolean highlighted;

    public final void setHighlighted(boolean value) {
        this.highlighted = value;
        TabItem selectedTab = this.selectedTab;
        if (selectedTab != null) {
            this.styleTab(selectedTab);
        }

    }

    /**
     * Clears every tab's background to transparent, then restyles only the tab whose view is
     * selectedView, removes the highlight from it and its left neighbor, centers it and makes it
     * the pager's page. A view that matches no tab leaves all tabs transparent.
     */
    private final void setSelection(View selectedView) {
        int i = 0;

        for(int count = this.tabCount; i < count; i++) {
            TabItem tabitem = this.tabs.get(i);
            View tabView = tabitem.view;
            tabView.setBackgroundColor(ContextCompat.getColor(this.getContext(), android.R.color.transparent));
            if (Intrinsics.areEqual(selectedView, tabView)) {
                this.styleTab(tabitem);
                tabitem.setHighlighted(false);
                // getOrNull returns null for i = 0, so the first tab has no left neighbor to
                // clear.
                TabItem previousTab = CollectionsKt.getOrNull(this.tabs, i - 1);
                if (previousTab != null) {
                    previousTab.setHighlighted(false);
                }

                // Scroll so that the selected tab sits in the middle of the strip
                int scrollPoint = (int)(tabView.getX() - (this.getWidth() - tabView.getWidth()) / 2);
                // For example, a tab at x = 600 and 200 px wide in a 1080 px strip gives 600 -
                // (1080 - 200) / 2 = 160, so the visible range 160 to 1240 is centered on the
                // tab's midpoint 700; HorizontalScrollView clamps the value at either end.
                if (this.tabContainer != null) {
                    this.scrollTo(scrollPoint, 0);
                }

                ViewPager pager = this.viewPager;
                // setCurrentItem fires onPageSelected, which clicks this tab and re-enters here;
                // on that second pass the pager already shows page i, so the round trip stops.
                if (pager == null || pager.getCurrentItem() != i) {
                    ViewPager currentPager = this.viewPager;
                    if (currentPager != null) {
                        currentPager.setCurrentItem(i);
                    }
                }
            }
        }

    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            ViewPager pager = this.viewPager;
            TabItem currentTab = pager != null ? CollectionsKt.getOrNull(this.tabs, pager.getCurrentItem()) : null;
            if (currentTab != null) {
                currentTab.view.performClick();
            }
        }

    }

    /**
     * Tabs are bound only when both the pager and its adapter are set; otherwise only the
     * reference is stored. list must hold at least as many models as there are tabs, or list.get
     * throws IndexOutOfBoundsException.
     */
    public final void setupWithViewPager(ViewPager viewPager, List<TabItemModel> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.viewPager = viewPager;
        ViewPager pager = this.viewPager;
        if (pager != null && pager.getAdapter() != null) {
            pager = this.viewPager;

            pager.addOnPageChangeListener(new CentralizedTab.PageChangeListener());
            Iterator<TabItem> iterator = this.tabs.iterator();

            for(int index = 0; iterator.hasNext(); ++index) {
                TabItem tab = iterator.next();
                if (index != this.centerIndex) {
                    tab.view.setSelected(false);
                }

                tab.bind(list.get(index));
                // The center tab, the one just before it and the last tab are never highlighted
                int center = this.centerIndex;
                boolean tabHighlighted = false;
                // With seven tabs and center 3, indices 0, 1, 4 and 5 are highlighted, and 2, 3
                // and 6 are not.
                if (index != center && index != center - 1
                        && index < this.tabs.size() - 1) {
                    tabHighlighted = true;
                }

                tab.setHighlighted(tabHighlighted);
            }
        }

    }

    public CentralizedTab(Context context) {
        super(context);
    }

    public CentralizedTab(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Resources resources = this.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        float density = resources.getDisplayMetrics().density;

        this.setHorizontalScrollBarEnabled(false);
        Intrinsics.checkNotNull(context);

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CentralizedTab);
        Intrinsics.checkNotNullExpressionValue(a, "context!!.obtainStyledAt\u2026styleable.CentralizedTab)");
        this.backgroundColorRes = a.getResourceId(R.styleable.CentralizedTab_ctaBackground, -1);
        this.unselectedColorRes = a.getResourceId(R.styleable.CentralizedTab_ctlUnselectedColor, -1);
        // The default is 8 dp in pixels, for example 22 px at density 2.75.
        this.indicatorHeight = a.getDimensionPixelSize(R.styleable.CentralizedTab_ctiIndicatorHeight, (int) (density * (float) 8));
        // When ctbClickable is false, tabs get no click listener and taps select nothing.
        this.tabClickListener = a.getBoolean(R.styleable.CentralizedTab_ctbClickable, true) ? new CentralizedTab.TabClickListener() : null;
        this.tabContainer = new TabContainer(context, attributeSet);
        TabContainer container = this.tabContainer;
        if (container != null) {
            this.setFillViewport(container.shouldFillViewport());
        }

        a.recycle();

        // A single color layer inset from the top by indicatorHeight, so this layer leaves that
        // top band unpainted.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{new ColorDrawable(ContextCompat.getColor(context, this.backgroundColorRes))});
        layerDrawable.setLayerInset(0, 0, this.indicatorHeight, 0, 0);
        setBackground(layerDrawable);
        // The same drawable instance is set as background on the center tab here and on any tab
        // styleTab shows as highlighted.
        this.selectedDrawable = TabContainer.factory.createSelectedDrawable(context, this.unselectedColorRes, this.indicatorHeight);
        // The width wraps so the strip can scroll horizontally; the height is filled.
        this.addView(this.tabContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // tabs starts empty in a new strip, so this branch clears the container and creates
        // tabCount tabs in index order.
        if (this.tabs.size() != this.tabCount) {
            LinearLayout tabLayout = this.tabContainer;
            if (tabLayout != null) {
                tabLayout.removeAllViews();
            }

            this.tabs.clear();

            for (int i = 0; i < this.tabCount; i++) {
                TabItem tabView = TabContainer.factory.createTab(this.getContext());
                this.tabs.add(tabView);
                tabLayout = this.tabContainer;
                if (tabLayout != null) {
                    tabLayout.addView(tabView.view);
                }

                tabView.view.setOnClickListener(this.tabClickListener);
                if (i == this.centerIndex) {
                    tabView.view.setSelected(true);
                    View centerView = tabView.view;
                    if (this.selectedDrawable == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("layerDrawableSelected");
                        throw null;
                    }

                    centerView.setBackground(this.selectedDrawable);
                }
            }
        }

    }

    public CentralizedTab(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * The strip's highlighted flag, not the tab's own, chooses between a flat unselected color and
     * the shared selected drawable.
     */
    public final void styleTab(TabItem tab) {
        if (!this.highlighted) {
            tab.view.setBackgroundColor(ContextCompat.getColor(this.getContext(), this.unselectedColorRes));
        } else {
            View tabView = tab.view;
            if (this.selectedDrawable == null) {
                Intrinsics.throwUninitializedPropertyAccessException("layerDrawableSelected");
                throw null;
            }

            tabView.setBackground(this.selectedDrawable);
        }

    }

    public static final void handleTabClick(CentralizedTab tabStrip, View v) {
        tabStrip.setSelection(v);
    }

    /**
     * Finds the clicked view's TabItem by a linear search over tabs, records it as selectedTab
     * (null if none matches), then applies the selection.
     */
    public final class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            CentralizedTab tab = CentralizedTab.this;
            Iterable tabList = tab.tabs;
            Iterator iterator = tabList.iterator();

            Object found;
            while(true) {
                if (iterator.hasNext()) {
                    Object element = iterator.next();
                    TabItem it = (TabItem)element;
                    if (!Intrinsics.areEqual(it.view, v)) {
                        continue;
                    }

                    found = element;
                    break;
                }
                found = null;
                break;
            }

            tab.selectedTab = (TabItem)found;
            CentralizedTab.handleTabClick(CentralizedTab.this, v);
        }
    }

    /**
     * Only page selection is handled: it clicks the tab at that position, so the normal click path
     * runs; getOrNull ignores positions beyond the tab list, and with no click listener the click
     * selects nothing.
     */
    public final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            TabItem tab = (TabItem) CollectionsKt.getOrNull(CentralizedTab.this.tabs, position);
            if (tab != null) {
                View tabView = tab.view;
                if (tabView != null) {
                    tabView.performClick();
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
}
