package hk.com.lanberel.manager;

import java.util.ArrayList;

/**
 * Receiver of UsageMonitor's figures: the quote-usage counts, and a change of the quote server
 * with its buy/sell queue data. getRequestCode tells the monitor which request the receiver
 * belongs to.
 */
public interface UsageCallback {

    void onUsageCountsChanged(int orderCount, int matchCount, int totalCount);

    void onDataChanged(String ip, int port, ArrayList buy, ArrayList sell);

    int getRequestCode();
}
