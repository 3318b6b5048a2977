/*
 * Hosts the news tabs. onCreate picks which news list types appear from the app configuration, the
 * language and the package name, and builds one NewsListFragment per type, in the same order.
 * These go into the inherited fragments list, which the pager adapter reads by position. Because
 * both lists share one order, an index into tabItems is also a page index, which getCurrentTabItem
 * and setCurrentTabItem rely on.
 */
package app.market.quotes;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.com.lanberel.igbsc.trade.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.receiver.ReceiverRegistry;

import app.callback.ActionReceiver;
import app.callback.BaseListFragment;

import config.AppConfig;
import app.config.Language;
import app.config.NewsListType;

import settings.ConditionSettings;

import app.util.AppContext;

public final class NewsTabFragment extends BalanceResponseListener {
    public ArrayList tabItems;
    private ActionReceiver tabReceiver;

    public NewsTabFragment() {
        super();
        this.setFragmentLiveCycle(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

        // The six market tabs appear only when Chinese news is enabled, the language is simplified
        // or traditional Chinese, and market news tabs are turned on. Every other case gets Latest
        // and Company, plus CompanyWebPage for one specific package name.
        if (AppConfig.getInstance().chineseNewsEnabled && (AppConfig.getInstance().getLanguage() == Language.CHS || AppConfig.getInstance().getLanguage() == Language.CHT)) {
            if (AppConfig.getInstance().showMarketNewsTabs) {
                tabItems = new ArrayList<>(Arrays.asList(NewsListType.HK, NewsListType.GGT, NewsListType.CN, NewsListType.HGT, NewsListType.Latest, NewsListType.Company));
            } else {

                if (this.getContext().getPackageName().equals("hk.com.lanberel.rsl.trade")) {
                    tabItems = new ArrayList<>(Arrays.asList(NewsListType.Latest, NewsListType.Company, NewsListType.CompanyWebPage));
                } else {
                    tabItems = new ArrayList<>(Arrays.asList(NewsListType.Latest, NewsListType.Company));
                }
            }
        } else if (this.getContext().getPackageName().equals("hk.com.lanberel.rsl.trade")) {
            tabItems = new ArrayList<>(Arrays.asList(NewsListType.Latest, NewsListType.Company, NewsListType.CompanyWebPage));
        } else {
            tabItems = new ArrayList<>(Arrays.asList(NewsListType.Latest, NewsListType.Company));
        }

        ArrayList<BaseListFragment> fragments = new ArrayList<>();
        // tabItems is a raw list, so this cast relies on onCreate having filled it only with
        // NewsListType values.
        for (NewsListType type : (ArrayList<NewsListType>) tabItems) {

            NewsListFragment f = null;
            switch (type) {

                case HK: {
                    f = NewsListFragment.newInstance();
                    f.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_list_hk)));
                    f.setListType(type);

                    break;
                }
                case CN: {
                    f = NewsListFragment.newInstance();
                    f.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_list_cn)));
                    f.setListType(type);

                    break;
                }
                case GGT: {
                    f = NewsListFragment.newInstance();
                    f.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_list_ggt)));
                    f.setListType(type);
                    break;
                }
                case HGT: {
                    f = NewsListFragment.newInstance();
                    f.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_list_hgt)));
                    f.setListType(type);
                    break;
                }
                case Latest: {
                    f = NewsListFragment.newInstance();
                    f.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_list_latest)));
                    f.setListType(type);
                    break;
                }
                case Company: {
                    f = NewsListFragment.newInstance();
                    // When this fragment has arguments, the new instance is replaced by one whose
                    // only argument is the product code from ConditionSettings, so the tab opens
                    // as company news for that stock. Without arguments it keeps the empty Bundle
                    // and shows the plain company list.
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        String productcode = ConditionSettings.getInstance().getProduct_code();
                        f = new NewsListFragment();
                        Bundle b = new Bundle();
                        b.putString("productcode", productcode);
                        f.setArguments(b);

                    }


                    f.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_list_company)));
                    f.setListType(type);

                    break;
                }
                case CompanyWebPage: {
                    f = NewsListFragment.newInstance();
                    // Same argument handling as the Company tab; only the tab title differs.
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        String productcode = ConditionSettings.getInstance().getProduct_code();
                        f = new NewsListFragment();
                        Bundle b = new Bundle();
                        b.putString("productcode", productcode);
                        f.setArguments(b);


                    }


                    f.setTabBarItem(new TabBarItem(getActivity().getString(R.string.news_list_company_center)));
                    f.setListType(type);

                    break;
                }
            }


            // A type with no case above leaves f null and adds no page, which would shift page
            // indexes away from tabItems.
            if (f != null) {
                fragments.add(f);
            }
        }
        this.fragments = fragments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The receiver is registered against the application context, with this fragment and code
        // 6, each time the view is created, and unregistered with the view.
        IntentFilter intentFilter = new IntentFilter("NewsTabAction");

        tabReceiver = new ActionReceiver(this, 6);
        ReceiverRegistry.register(AppContext.getGlobalContext(), tabReceiver,
                intentFilter);

        final TextView titleTextView = (TextView) view.findViewById(R.id.newstitle);
        titleTextView.setVisibility(View.GONE);

        // Matched by class name text. Inside that activity the tab bar is hidden and the Company
        // tab is selected, wherever it sits in the tab list.
        if (this.getActivity().getClass().toString().contains("CNMarketDetailActivity")) {
            this.tabBarView.setVisibility(View.GONE);

            this.setCurrentTabItem(NewsListType.Company);
        }
    }

    @Override
    public void onDestroyView() {
        ReceiverRegistry.unregister(tabReceiver);
        super.onDestroyView();
    }


    public NewsListType getCurrentTabItem() {
        // Example: with tabs Latest and Company, index 1 gives Company, and any index of 2 or more
        // gives None.
        if (currentIndex < tabItems.size()) {
            return (NewsListType) tabItems.get(currentIndex);
        }

        return NewsListType.None;
    }

    public void setCurrentTabItem(NewsListType item) {

        // Selects a tab only when the type is present and not already current, so passing the
        // current tab or a missing type does nothing.
        int newIndex = tabItems.indexOf(item);
        if (newIndex != -1 && newIndex != currentIndex) {
            selectTab(newIndex);
        }
    }


}
