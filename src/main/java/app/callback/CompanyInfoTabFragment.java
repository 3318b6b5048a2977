package app.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.CoInfoProfileFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import settings.ConditionSettings;

/**
 * Company information of one stock in four tabs: profile, balance sheet, cash flow and
 * dividends. The stock is the one last quoted (ConditionSettings) unless setStockCode or the
 * centre tabs' counter ID names another; codes of more than 5 digits are mainland codes (SHA for 6xxxxx, else SZA).
 */
public final class CompanyInfoTabFragment extends TabBarFragment implements StockCodeReceiver {
    public String stockCode;

    public CompanyInfoTabFragment() {
    }

    public CompanyInfoTabFragment(int i) {
        super(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList pages = new ArrayList();
        CoInfoProfileFragment profile = new CoInfoProfileFragment();
        profile.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_profile_profile)));
        pages.add(profile);
        CoInfoBalanceFragment balance = new CoInfoBalanceFragment();
        balance.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_balance)));
        pages.add(balance);
        CoInfoCashflowFragment cashflow = new CoInfoCashflowFragment();
        cashflow.setTabBarItem(new TabBarItem(getActivity().getString(R.string.coinfo_cash_flow)));
        pages.add(cashflow);
        CoInfoDividendFragment dividend = new CoInfoDividendFragment();
        dividend.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_item_dividend)));
        pages.add(dividend);
        tabFragments = pages;
        tabsLoaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }

    @Override
    public void onVisible() {
        if (stockCode == null) {
            String code = ConditionSettings.getInstance().getProduct_code();
            if (code != null && !code.isEmpty()) {
                setStockCode(code);
            }
        }
        super.onVisible();
    }

    /** The stock handed on by the centre tabs (MainTabFragment's counter ID) is the one shown. */
    @Override
    public void setCounterID(String counterId) {
        super.setCounterID(counterId);
        if (counterId != null && !counterId.isEmpty() && !counterId.equals(stockCode)) {
            setStockCode(counterId);
        }
    }

    /** Hands the code (and its market) to every tab; each loads when its code changes. */
    @Override
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
        String market = stockCode == null || stockCode.length() <= 5 ? "HKEX" : stockCode.charAt(0) == '6' ? "SHA" : "SZA";
        for (Object page : tabFragments) {
            if (page instanceof CoInfoBaseFragment) {
                ((CoInfoBaseFragment) page).setMarket(market);
            }
            ((StockCodeReceiver) page).setStockCode(stockCode);
        }
    }
}
