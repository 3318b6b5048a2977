package hk.com.lanberel.ui.fragment;

/**
 * Order journal / pending orders page of the IGBSC drawer host: the order list of
 * OrderHistoryFragment, built with the host's (ignored) page code.
 */
public class OrderHistoryFragment2 extends OrderHistoryFragment {

    public OrderHistoryFragment2() {
    }

    public OrderHistoryFragment2(int page) {
    }
}
