package app.callback;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.config.NewsListType;
import app.news.NewsAttachmentTask;
import app.news.NewsLoadTask;
import config.AppConfig;
import hk.com.lanberel.igbsc.trade.R;
import hk.lanberel.ketradepro.marketinfo.models.News;

/**
 * A headline list of one NewsListType. Headlines come from the market-info server
 * ("news/list?type=Latest&code=...&token=...&size=N", JSON {"hlist":[{"Id","Hline":[{"Time","Text"}]}]}):
 * pageSize headlines plus one, so a reply longer than pageSize means more exist. Scrolling to the
 * end asks for pageSize more. The Company list shows the news of stockCode, typed into the
 * search box. Subclasses draw the list in reloadData and open a story in onNewsClick.
 */
public class BaseNewsListFragment extends BaseListFragment {
    public static final int PAGE_SIZE = 20;

    public ArrayList<News> newsList = new ArrayList<>();
    public boolean hasMore;
    public int pageSize = PAGE_SIZE;
    public boolean isLoading;
    public boolean isLoadingMore;
    /** The request asked last; the reply to an earlier one is not shown. */
    public volatile Object loadTask;
    public NewsListType newsType = NewsListType.Latest;
    public String stockCode;
    /** 1 while the list shows a company search. */
    public int searchMode;
    /** The list type shown before a company search began. */
    private NewsListType typeBeforeSearch;
    public View contentView;
    public EditText searchInput;
    public ListView listView;

    public BaseNewsListFragment() {
        super(0);
    }

    public ArrayList<News> getNewsArrayList() {
        return newsList;
    }

    public boolean getcanLoadMore() {
        return hasMore;
    }

    public ListView getListView() {
        return listView;
    }

    public EditText getSearchEditText() {
        return searchInput;
    }

    public NewsListType getListType() {
        return newsType;
    }

    public void setListType(NewsListType type) {
        this.newsType = type;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /** Opens the story of a headline. */
    public void onNewsClick(News news) {
    }

    /**
     * Takes the list and search box of the subclass's layout (ids listview and search_edittext),
     * adding them when the layout has none.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        View list = view.findViewById(R.id.listview);
        View search = view.findViewById(R.id.search_edittext);
        ViewGroup root = view instanceof ViewGroup ? (ViewGroup) view : null;
        if (search instanceof EditText) {
            searchInput = (EditText) search;
        } else {
            searchInput = new EditText(getActivity());
            searchInput.setSingleLine(true);
            if (root != null) {
                root.addView(searchInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        if (list instanceof ListView) {
            listView = (ListView) list;
        } else {
            listView = new ListView(getActivity());
            if (root != null) {
                root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
        }
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String code = v.getText().toString().trim();
                searchMode = code.isEmpty() ? 0 : 1;
                if (searchMode == 1) {
                    if (newsType != NewsListType.Company) {
                        typeBeforeSearch = newsType;
                    }
                    newsType = NewsListType.Company;
                } else if (typeBeforeSearch != null) {
                    newsType = typeBeforeSearch;
                    typeBeforeSearch = null;
                }
                stockCode = code;
                pageSize = PAGE_SIZE;
                refreshMarketInfo();
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                if (total > 0 && first + visible >= total && hasMore && !isLoading) {
                    loadMore();
                }
            }
        });
    }

    /** The list of this type is loaded once; the Company list waits for a stock code. */
    @Override
    public void refreshIfEmpty() {
        if (newsList.isEmpty()) {
            refreshMarketInfo();
        }
    }

    public void loadMore() {
        isLoadingMore = true;
        pageSize += PAGE_SIZE;
        refreshMarketInfo();
    }

    /** The headline URL; [PRODUCT_CODE] and [TOKEN] are filled in by the loading task. */
    public String getNewsUrl() {
        String base = AppConfig.getInstance().mktInfoBaseURL;
        if (base == null) {
            base = "";
        }
        if (!base.isEmpty() && !base.endsWith("/")) {
            base += "/";
        }
        return base + "news/list?type=" + newsType.name() + "&code=[PRODUCT_CODE]&token=[TOKEN]&size=" + (pageSize + 1);
    }

    @Override
    public void refreshMarketInfo() {
        if (newsType == NewsListType.CompanyWebPage) {
            return;
        }
        boolean company = newsType == NewsListType.Company;
        if (company && (stockCode == null || stockCode.isEmpty())) {
            return;
        }
        isLoading = true;
        String code = stockCode == null ? "" : stockCode;
        if (company) {
            // A company search: the code goes into the URL here, the token in the task.
            NewsAttachmentTask task = new NewsAttachmentTask(this, getNewsUrl().replace("[PRODUCT_CODE]", Uri.encode(code)));
            loadTask = task;
            task.execute();
        } else {
            NewsLoadTask task = new NewsLoadTask(this, getNewsUrl(), code, 1);
            loadTask = task;
            task.execute();
        }
    }
}
