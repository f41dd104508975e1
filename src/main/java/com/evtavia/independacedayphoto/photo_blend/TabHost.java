/*
 * A horizontally scrolling strip of text tabs. addTab inflates a tab_item view into a LinearLayout
 * row and records its title in tabTitles at the same index. Tapping a tab looks up the view's
 * index in that row, reports it to the OnTabClickListener, then marks it selected. setTabSelected
 * gives every tab the inactive border and the chosen tab the active one, stores its title and
 * notifies the TabSelectListener.
 */
package com.evtavia.independacedayphoto.photo_blend;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtavia.independacedayphoto.R;

import java.util.ArrayList;

import listeners.TabSelectListener;

public class TabHost extends HorizontalScrollView {
    private Context context;
    private LinearLayout tabContainer;
    private String selectedTab = null;
    /**
     * Kept index-for-index with tabContainer's children, since setTabSelected reads titles by
     * child index; tabs must therefore be added only through addTab.
     */
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private TabSelectListener tabSelectedListener;
    private Typeface typeface;

    private OnTabClickListener tabClickListener;

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabHost(context);
    }

    private RelativeLayout createTabView(final String title) {
        RelativeLayout tabView = (RelativeLayout) HorizontalScrollView.inflate(this.context, R.layout.tab_item, null);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout parent = (LinearLayout) view.getParent();
                // The index is read from the parent at click time rather than captured when the
                // tab is built.
                int tabIdx = parent.indexOfChild(view);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(tabIdx, title);
                }
                // The click listener hears of the tap before the borders change and the selection
                // listener fires.
                setTabSelected(tabIdx);
            }
        });
        ((TextView) tabView.findViewById(R.id.tab_item_txt)).setText(title);
        ((TextView) tabView.findViewById(R.id.tab_item_txt)).setTypeface(this.typeface);

        return tabView;
    }

    private void initTabHost(Context context) {
        this.context = context;
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
        this.tabContainer = new LinearLayout(this.context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(this.tabContainer);
    }

    public void addTab(String title) {
        this.tabContainer.addView(createTabView(title));
        this.tabContainer.postInvalidate();
        this.tabContainer.requestLayout();
        this.tabTitles.add(title);

    }


    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public void setTabSelected(int tabIdx) {
        int childCount = this.tabContainer.getChildCount();
        // An empty strip, a negative index or an index past the end is ignored without error; with
        // 3 tabs, for example, index 3 does nothing.
        if (childCount != 0 && tabIdx >= 0 && tabIdx < childCount) {
            for (int i = 0; i < childCount; i++) {
                this.tabContainer.getChildAt(i).setBackgroundResource(R.drawable.sticker_border_inact);
            }
            this.tabContainer.getChildAt(tabIdx).setBackgroundResource(R.drawable.sticker_border_act);
            this.selectedTab = this.tabTitles.get(tabIdx);
            if (this.tabSelectedListener != null) {
                this.tabSelectedListener.onTabSelected(this.tabTitles.get(tabIdx));
            }

        }
    }

    public interface OnTabClickListener {
        void onTabClick(int index, String title);
    }
}
