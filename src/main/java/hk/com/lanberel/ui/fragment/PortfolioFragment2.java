package hk.com.lanberel.ui.fragment;

/**
 * Account portfolio page of the IGBSC drawer host: the portfolio of PortfolioFragment.
 */
public class PortfolioFragment2 extends PortfolioFragment {
}
