/*
 * Bottom tab bar over a non-swiping pager of fragments, configured through chained setters and
 * made live by build. build creates one tab view per fragment, attaches the pager adapter and
 * shows the default page; it can be run again to rebuild. Tab taps, selectPage and build all move
 * currentPageIdx and the pager together, and updateTabs repaints icons and title colors from that
 * index. Each tab view has a fixed child order, content then hint point, with the icon and title
 * inside content; updateTabs and setHintPoint rely on that order.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.BottomNavigation.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.widget.BottomNavigation.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar over a pager of fragments: the pager fills the view with a bottom padding that
 * leaves room for the bar (its divider line plus the tab row), and the bar sits at the bottom.
 * Swiping does not change pages; a tap on a tab does, unless the listener returns true.
 */
public class BottomNavigation extends FrameLayout {

    private String[] titles = {};
    private int[] icons = {};
    private int[] selectedIcons = {};
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Passed to the adapter in build, so set it before calling build.
     */
    private FragmentManager fragmentManager;
    /**
     * Pages kept alive on each side of the current one; 1 unless set.
     */
    private int offscreenPageLimit = 1;
    /**
     * Milliseconds of the selected icon's grow animation; 0, the default, turns it off.
     */
    private int animationDuration;
    private OnTabSelectedListener onTabSelectedListener;
    /**
     * Page that build shows; 0 unless set.
     */
    private int defaultPage;
    /**
     * Whether selectPage animates the page change. build always jumps straight to its page.
     */
    private boolean smoothScroll;

    private CustomViewPager mViewPager;
    private LinearLayout addContainerLayout;
    private LinearLayout tabLayout;
    private final List<View> tabs = new ArrayList<>();
    private final List<View> hintPoints = new ArrayList<>();
    /**
     * Index of the highlighted tab, which is also the shown page.
     */
    private int currentPageIdx;
    /**
     * This and lineHeight are pixel sizes read from dimens in the constructor, and they size both
     * the bar and the pager padding.
     */
    private float navigationHeight;
    private float lineHeight;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        navigationHeight = getResources().getDimension(R.dimen.screens_navigation_height);
        lineHeight = getResources().getDimension(R.dimen.screens_navigation_line);

        mViewPager = new CustomViewPager(context);
        // A fragment manager places fragments into their container by view id, so the pager needs
        // a fixed id.
        mViewPager.setId(R.id.screens_navigation_pager);
        // Swiping is off, so pages change only through a tab tap, selectPage or build.
        mViewPager.setCanScroll(false);
        // For example, a 50px tab row plus a 1px line gives 51px of bottom padding, so page
        // content ends where the bar begins. The float sum is truncated.
        mViewPager.setPadding(0, 0, 0, (int) (navigationHeight + lineHeight));
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addContainerLayout = new LinearLayout(context);
        addContainerLayout.setOrientation(LinearLayout.VERTICAL);
        View line = new View(context);
        line.setBackgroundColor(ContextCompat.getColor(context, R.color.screens_line));
        addContainerLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) lineHeight));
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setBackgroundColor(0xFFFFFFFF);
        addContainerLayout.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) navigationHeight));
        // Gravity BOTTOM pins the divider and tab row over the pager's padded strip.
        addView(addContainerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * This and the other setters only store the value and return this for chaining; nothing
     * changes on screen until build.
     */
    public BottomNavigation setTitles(String[] titles) {
        this.titles = titles;
        return this;
    }

    public BottomNavigation setIcons(int[] icons) {
        this.icons = icons;
        return this;
    }

    public BottomNavigation setSelectedIcons(int[] selectedIcons) {
        this.selectedIcons = selectedIcons;
        return this;
    }

    public BottomNavigation setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public BottomNavigation setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public BottomNavigation setOffscreenPageLimit(int offscreenPageLimit) {
        this.offscreenPageLimit = offscreenPageLimit;
        return this;
    }

    public BottomNavigation setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        return this;
    }

    public BottomNavigation setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
        return this;
    }

    public BottomNavigation setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
        return this;
    }

    public BottomNavigation setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        return this;
    }

    /**
     * Builds one tab per fragment (title and icon by index) and shows the default page.
     */
    public void build() {
        // Clearing first lets build run again without leaving old tabs or hint points behind.
        tabLayout.removeAllViews();
        tabs.clear();
        hintPoints.clear();
        for (int i = 0; i < fragments.size(); i++) {
            // Copied so that each tab's click listener selects its own index.
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            content.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            // If there are fewer titles than fragments, the extra tabs are left without text.
            title.setText(i < titles.length ? titles[i] : "");
            content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            View hintPoint = new View(getContext());
            hintPoint.setBackgroundResource(R.drawable.screens_red_point);
            hintPoint.setVisibility(GONE);
            // The point is centred and then shifted right 14dp. An 8dp point's left edge therefore
            // lands 10dp right of the tab centre and overlaps the 24dp icon, whose right edge is
            // 12dp right of centre.
            LayoutParams pointParams = new LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            pointParams.topMargin = dp(4);
            pointParams.leftMargin = dp(14);
            tab.addView(hintPoint, pointParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A listener that returns true keeps the current page and leaves the
                    // highlighting untouched.
                    if (onTabSelectedListener != null && onTabSelectedListener.onTabSelected(v, position)) {
                        return;
                    }
                    selectPage(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            hintPoints.add(hintPoint);
        }
        // The limit and adapter are applied only here, so setters called after build take effect
        // on the next build.
        mViewPager.setOffscreenPageLimit(offscreenPageLimit);
        mViewPager.setAdapter(new ViewPagerAdapter(fragmentManager, fragments));
        currentPageIdx = defaultPage;
        // This jumps without scrolling, whatever smoothScroll says.
        mViewPager.setCurrentItem(defaultPage, false);
        updateTabs(false);
    }

    public int getCurrentPageIdx() {
        return currentPageIdx;
    }

    public void selectPage(int position) {
        // Out-of-range positions are ignored, including any position before build has created
        // tabs.
        if (position < 0 || position >= tabs.size()) return;
        currentPageIdx = position;
        // The page and the index change together, so getCurrentPageIdx matches the shown page.
        mViewPager.setCurrentItem(position, smoothScroll);
        updateTabs(true);
    }

    public void setHintPoint(int position, boolean isShow) {
        // A position with no tab is ignored, so this does nothing before build.
        if (position < 0 || position >= hintPoints.size()) return;
        hintPoints.get(position).setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Returns the divider and tab row together, for callers that need to hide or move the whole
     * bar.
     */
    public View getAddContainerLayout() {
        return addContainerLayout;
    }

    public CustomViewPager getmViewPager() {
        return mViewPager;
    }

    public float getNavigationHeight() {
        return navigationHeight;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    private void updateTabs(boolean animate) {
        for (int i = 0; i < tabs.size(); i++) {
            // These casts follow the child order that build creates: content first in the tab,
            // then the icon and title inside it.
            LinearLayout content = (LinearLayout) ((FrameLayout) tabs.get(i)).getChildAt(0);
            ImageView icon = (ImageView) content.getChildAt(0);
            TextView title = (TextView) content.getChildAt(1);
            boolean selected = i == currentPageIdx;
            int[] iconSet = selected ? selectedIcons : icons;
            // If there is no icon for this index, the image stays as it was.
            if (i < iconSet.length) icon.setImageResource(iconSet[i]);
            title.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.colorPrimary : R.color.text_color_999999));
            // Only the newly selected tab animates, starting at 80% size and growing to full over
            // animationDuration milliseconds. build passes false, so the first display does not
            // animate.
            if (selected && animate && animationDuration > 0) {
                icon.setScaleX(0.8f);
                icon.setScaleY(0.8f);
                icon.animate().scaleX(1f).scaleY(1f).setDuration(animationDuration).start();
            }
        }
    }

    private int dp(float value) {
        // The result is truncated: at density 1.5, dp(14) is 21px and dp(24) is 36px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnTabSelectedListener {
        /**
         * Called on a tap, before the page changes; returning true keeps the current page.
         */
        boolean onTabSelected(View tab, int position);
    }
}
