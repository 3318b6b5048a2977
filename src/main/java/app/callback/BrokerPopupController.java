package app.callback;

import android.widget.GridLayout;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.models.Quote;

/**
 * Fills the broker popup (BrokerPopupFragment) of the quote page from the page's quote: name,
 * nominal, change, and the best bid and ask brokers on the two boards. One popup is shown at a
 * time, so the controller is kept in BrokerPopupFragment.sharedInstance.
 */
public final class BrokerPopupController {

    public final BrokerPopupFragment popup;

    public BrokerPopupController(BrokerPopupFragment popup) {
        this.popup = popup;
    }

    /** Shows quote on the popup; nothing happens before the popup has its views. */
    public void show(Quote quote) {
        if (quote == null || popup.rootView == null) {
            return;
        }
        popup.nameTextView.setText(quote.getName());
        popup.nominalTextView.setText(String.valueOf(quote.nominal));
        popup.changeTextView.setText(String.format("%.3f", quote.change));
        popup.changePercentTextView.setText(String.format("%.2f%%", quote.changePer));
        fill(popup.bidBoard, quote.bidBrokers);
        fill(popup.askBoard, quote.askBrokers);
    }

    private static void fill(GridLayout board, int[] brokers) {
        if (board == null) {
            return;
        }
        board.removeAllViews();
        for (int broker : brokers) {
            if (broker <= 0) {
                continue;
            }
            TextView cell = new TextView(board.getContext());
            cell.setText(String.valueOf(broker));
            cell.setPadding(8, 4, 8, 4);
            board.addView(cell);
        }
    }
}
