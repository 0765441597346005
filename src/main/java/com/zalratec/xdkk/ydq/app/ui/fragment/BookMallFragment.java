/*
 * Shows a three-page pager of child fragments under a row of three text tabs, plus a search area
 * that opens SearchActivity. onCreateView inflates the layout, and initView then finds the views,
 * highlights tab 0 and installs the adapter. setListener runs only after that, because its
 * handlers use the fields initView assigns. A tab tap moves the pager and a swipe reports
 * onPageSelected; both paths end in setSelectedTab, so the highlighted tab follows the visible
 * page.
 */
package com.zalratec.xdkk.ydq.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.ui.activity.bookrack.SearchActivity;
import com.zalratec.xdkk.ydq.app.ui.adapter.BookCityFragmentAdapter;
import com.zalratec.xdkk.ydq.app.ui.base.BaseFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.bookmall.HomeFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.bookmall.ManFragment;
import com.zalratec.xdkk.ydq.app.ui.fragment.bookmall.WomanFragment;

/**
 * 书城首页
 */
public class BookMallFragment extends BaseFragment {
    /**
     * Tabs 1 to 3 map to pager pages 0 to 2; setSelectedTab and the click handlers rely on this
     * fixed order.
     */
    private TextView tv_tab1, tv_tab2, tv_tab3;
    private ViewPager viewPager;
    private RelativeLayout rl_start_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_book_mall, container, false);
        initView(view);
        setListener();
        return view;
    }

    @Override
    protected void initView(View mRootView) {
        tv_tab1 = (TextView) mRootView.findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) mRootView.findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) mRootView.findViewById(R.id.tv_tab3);
        // The pager opens on page 0, so tab 0 is highlighted before the pager is even set up.
        setSelectedTab(0);
        rl_start_search = (RelativeLayout) mRootView.findViewById(R.id.rl_start_search);
        viewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        // A limit of 4 exceeds the largest distance between any two of the three pages (2), so
        // once created all three pages stay alive while swiping.
        viewPager.setOffscreenPageLimit(4);
        if (viewPager != null) {
            setupViewPager(viewPager);
        }

    }

    /**
     * 顶部导航
     *
     * @param tabPosition
     */
    private void setSelectedTab(int tabPosition) {
        // Every tab is first reset to white text on a transparent background, then the one at
        // tabPosition gets the primary color and the tab drawable. For example, 1 restyles only
        // tv_tab2; a value outside 0 to 2 leaves all three plain.
        tv_tab1.setTextColor(getResources().getColor(R.color.white));
        tv_tab2.setTextColor(getResources().getColor(R.color.white));
        tv_tab3.setTextColor(getResources().getColor(R.color.white));
        tv_tab1.setBackgroundResource(R.color.transparent);
        tv_tab2.setBackgroundResource(R.color.transparent);
        tv_tab3.setBackgroundResource(R.color.transparent);
        if (tabPosition == 0) {
            tv_tab1.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_tab1.setBackgroundResource(R.drawable.bg_book_mall_tab_item);
        } else if (tabPosition == 1) {
            tv_tab2.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_tab2.setBackgroundResource(R.drawable.bg_book_mall_tab_item);
        } else if (tabPosition == 2) {
            tv_tab3.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv_tab3.setBackgroundResource(R.drawable.bg_book_mall_tab_item);
        }

    }

    /**
     * 添加首页、女频、男频三个界面
     *
     * @param viewPager
     */
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager nests the pages inside this fragment; the add order makes
        // home page 0, woman page 1 and man page 2.
        BookCityFragmentAdapter adapter = new BookCityFragmentAdapter(getChildFragmentManager());
        adapter.addFragment(new HomeFragment(), getString(R.string.home));
        adapter.addFragment(new WomanFragment(), getString(R.string.woman));
        adapter.addFragment(new ManFragment(), getString(R.string.man));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        rl_start_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        tv_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the page changes, onPageSelected also calls setSelectedTab; the direct call
                // matters when the tapped page is already current, since no selection is then
                // reported.
                viewPager.setCurrentItem(0);
                setSelectedTab(0);
            }
        });
        tv_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                setSelectedTab(1);
            }
        });
        tv_tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
                setSelectedTab(2);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlight in step when the user swipes instead of tapping a tab.
                setSelectedTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initNetworkRecoverData() {

    }
}
