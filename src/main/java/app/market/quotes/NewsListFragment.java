/*
 * Displays the news list held by the base fragment through a NewsListAdapter; for the
 * CompanyWebPage type it shows an embedded web page and hides the top bar. A non-empty
 * "productcode" argument turns the list into company news for that stock and starts a refresh.
 * reloadData later copies the refreshed list and the load-more flag into the adapter. Tapping a
 * row opens the news detail activity with the item's id and title.
 */
package app.market.quotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.ListItemClickListener;

import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.VersionInfo;
import hk.com.lanberel.ui.cn.activity.CNNewsDetailActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.CustomWebChromeClient;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.callback.BaseNewsListFragment;

import app.config.NewsListType;

import app.util.Formats;

import ui.adapter.NewsListAdapter;

public final class NewsListFragment extends BaseNewsListFragment {

    public NewsListAdapter newsAdapter;

    public NewsListFragment() {
    }

    public NewsListFragment(int flags) {
    }

    public static NewsListFragment newInstance() {
        NewsListFragment fragment = new NewsListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cn_news_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments must be non-null here: newInstance supplies an empty Bundle, and the tab
        // fragment supplies one holding the product code. A missing key yields an empty string,
        // which skips the company branch below.
        String product_code = this.getArguments().getString("productcode", "");

        ArrayList<News> newsArrayList = this.getNewsArrayList();
        boolean canLoadMore = getcanLoadMore();

        newsAdapter = new NewsListAdapter(newsArrayList);
        newsAdapter.hasLoadMore = canLoadMore;

        this.getListView().setAdapter(newsAdapter);


        // The web view is hidden by default and shown only for the CompanyWebPage type; a layout
        // without it skips that branch.
        WebView webView = (WebView) getView().findViewById(R.id.newsWebview);
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }

        if (this.getListType() == NewsListType.CompanyWebPage) {
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                view.findViewById(R.id.top_layout).setVisibility(View.GONE);

                AppUtil.configureWebView(webView, getActivity());

                // The base address is picked by the web service locale (eng, big5 or gb), and the
                // app id, device id and model are appended as query parameters. For any other
                // locale only the query string remains.
                String downloadUrl = "";

                String qStr = "&app_id=" +
                        getActivity().getPackageName().toString() +
                        "&device_id=" + VersionInfo.getDeviceId() +
                        "&model=" + VersionInfo.getDeviceModel();

                if (LanguageManager.instance.getWebserviceLocale().equals("eng")) {
                    downloadUrl = ExtendedApplication.onServer("https://ws.vendor.example:9443/r/rd?platform=Android&id=8&lang=en");

                } else if (LanguageManager.instance.getWebserviceLocale().equals("big5")) {
                    downloadUrl = ExtendedApplication.onServer("https://ws.vendor.example:9443/r/rd?platform=Android&id=8&lang=tc");

                } else if (LanguageManager.instance.getWebserviceLocale().equals("gb")) {
                    downloadUrl = ExtendedApplication.onServer("https://ws.vendor.example:9443/r/rd?platform=Android&id=8&lang=sc");
                }
                downloadUrl += qStr;
                webView.loadUrl(downloadUrl);

                // Wide viewport, overview mode and initial scale 1 together fit the page to the
                // screen width.
                webView.getSettings().setDomStorageEnabled(true);
                webView.setInitialScale(1);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);

                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webView.setWebChromeClient(new CustomWebChromeClient(3));
            }
        }

        // This runs after the web branch, so a CompanyWebPage tab that also carries a product code
        // shows its page and then has its list type switched to Company before the refresh.
        if (!product_code.isEmpty()) {
            this.setListType(NewsListType.Company);
            view.findViewById(R.id.top_layout).setVisibility(View.GONE);

            this.setStockCode(this.getArguments().getString("productcode"));

            this.refreshMarketInfo();
        }


        // Theme value 100 selects the white search box background; every other value selects the
        // black one.
        if (SettingManager.instance.getThemeSetting() == 100) {
            this.getSearchEditText().setBackgroundResource(R.drawable.round_corner_background_whitecolor);
        } else {
            this.getSearchEditText().setBackgroundResource(R.drawable.round_corner_background_blackcolor);
        }
        this.getListView().setOnItemClickListener(new ListItemClickListener(this, 18));

    }

    @Override
    public void onNewsClick(News news) {
        Activity parentActivity = this.getActivity();

        Activity externalActivity = this.getActivity();

        String newsId = news.getId();
        String newsTitle = news.getTitle();
        int requestCode = CNNewsDetailActivity.requestCode;
        Intent intent = new Intent(externalActivity, CNNewsDetailActivity.class);
        DecimalFormat decimalFormat = Formats.decimalFormat;
        // A null id or title becomes an empty string, so the detail activity always receives both
        // extras. It is started with startActivity, so no result comes back here.
        intent.putExtra("newsID", newsId == null ? "" : newsId);
        intent.putExtra("newsTitle", newsTitle == null ? "" : newsTitle);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
        parentActivity.startActivity(intent);
    }


    @Override
    public void reloadData() {
        ArrayList<News> newsArrayList = this.getNewsArrayList();
        newsAdapter.hasLoadMore = this.getcanLoadMore();
        newsAdapter.setItems(newsArrayList);
    }

}
