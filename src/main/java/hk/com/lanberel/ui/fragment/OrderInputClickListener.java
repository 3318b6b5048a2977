/*
 * Handles taps on the order-input screen, with the action code fixed at construction choosing the
 * branch in onClick. The branches share the fragment's state. The amount-fraction and Buy/Sell
 * buttons set initialAmountText and the sellable lot count that setAmount works from. Leaving
 * condition mode saves the trigger and stop-limit prices that confirm later copies into
 * orderModel. The step buttons rewrite the price and quantity fields in place. Confirm checks the
 * quantity and expiry, fills orderModel for the side and opens OrderConfirmDialog.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.receiver.AmountFormatter;
import app.receiver.LanguageUtils;
import condition.ConditionFormatter;
import app.util.AppContext;
import core.OrderSubmitter;
import api.AccountSummaryStore;
import api.AuthManager;
import data.QuoteField;
import dialog.OrderConfirmDialog;
import graphics.DrawableUtil;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.DialogClickHandler;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.DialogShowRunnable;
import hk.com.lanberel.ui.SecWebViewActivity;
import settings.ConditionSettings;
import util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class OrderInputClickListener implements android.view.View.OnClickListener {
    /**
     * Chooses the onClick branch: 0 to 13 each have their own case, and any other value adds one
     * lot to the quantity.
     */
    public final int action;
    /**
     * The screen whose views, side, lot counts and orderModel every branch reads or changes.
     */
    public final OrderInputFragment fragment;

    public OrderInputClickListener(OrderInputFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // With no order types loaded there is nothing to pick, so an alert with an OK
                // button is shown instead of the list.
                if (fragment.orderTypes.length == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    builder.setMessage(R.string.CN_trade_input_message);
                    builder.setPositiveButton(R.string.alert_ok_title, new DialogClickHandler(3));
                    builder.show();
                } else {
                    Activity parent = fragment.getActivity();
                    String[] optionLabels = fragment.orderTypeTitles;
                    // The picked index goes to a DialogChoiceListener with code 3 that is bound to
                    // the fragment.
                    DialogChoiceListener optionListener = new DialogChoiceListener(fragment, 3);
                    AlertDialog.Builder builder = new AlertDialog.Builder(parent, android.R.style.Theme_Holo_Dialog);
                    builder.setItems(optionLabels, optionListener);
                    builder.show();
                }
                return;
            }
            case 1:
                // The fraction name is stored before setAmount so that switching side later
                // (actions 5 and 6) reapplies the same fraction.
                fragment.initialAmountText = "all";
                // The warning only reports that no whole lot is available; setAmount still runs
                // with "all".
                int availableLots = fragment.side.equals("Buy") ? fragment.buyableLots : fragment.sellableLots;
                if (availableLots == 0) {
                    OrderInputFragment.showInputWarning(fragment);
                }
                fragment.setAmount("all");
                return;
            case 2:
                fragment.initialAmountText = "half";
                // Integer division: 5 buyable lots gives 2, and 1 lot gives 0, which shows the
                // warning.
                int halfLots = fragment.side.equals("Buy") ? fragment.buyableLots / 2 : fragment.sellableLots / 2;
                if (halfLots == 0) {
                    OrderInputFragment.showInputWarning(fragment);
                }
                fragment.setAmount("half");
                return;
            case 3:
                fragment.initialAmountText = "third";
                // For example, 7 sellable lots gives 2, and 2 lots gives 0 and a warning.
                int thirdLots = fragment.side.equals("Buy") ? fragment.buyableLots / 3 : fragment.sellableLots / 3;
                if (thirdLots == 0) {
                    OrderInputFragment.showInputWarning(fragment);
                }
                fragment.setAmount("third");
                return;
            case 4:
                fragment.initialAmountText = "fourth";
                // For example, 3 lots divided by 4 is 0, so the warning shows before
                // setAmount("fourth").
                int fourthLots = fragment.side.equals("Buy") ? fragment.buyableLots / 4 : fragment.sellableLots / 4;
                if (fourthLots == 0) {
                    OrderInputFragment.showInputWarning(fragment);
                }
                fragment.setAmount("fourth");
                return;
            case 5:
                fragment.side = "Buy";
                // The side text is set first because setAmount and the confirm branch both read
                // fragment.side.
                OrderInputFragment.updateSideButtons(fragment, "buy");
                fragment.titleView.setText(R.string.CN_trade_input_available);
                // Buy shows maxQuantityText; buyableLots is not recomputed here.
                fragment.amountText.setText(AmountFormatter.formatAmount(3, fragment.maxQuantityText));
                // Reapplies the last fraction button, unless action 13 or the default branch
                // cleared it by stepping the quantity by hand.
                if (fragment.initialAmountText != null) {
                    fragment.setAmount(fragment.initialAmountText);
                    return;
                }
                return;
            case 6: {
                fragment.side = "Sell";
                OrderInputFragment.updateSideButtons(fragment, "sell");
                fragment.titleView.setText(R.string.CN_trade_input_sell_available);
                ArrayList<String> exchangeCodes = new ArrayList<>();
                ArrayList<String> productCodes = new ArrayList<>();
                ArrayList<Boolean> matches = new ArrayList<>();
                // Parallel lists of each held position's exchange and product codes, in position
                // order.
                if (fragment.productPositions != null) {
                    for (int i = 0; i < fragment.productPositions.size(); i++) {
                        exchangeCodes.add(fragment.productPositions.get(i).exchange_code);
                        productCodes.add(fragment.productPositions.get(i).product_code);
                    }
                }
                // matches is only filled when both codes and the position list are non-null;
                // otherwise it stays empty and the lookup below takes the no-position branch.
                if (fragment.exchangeCode != null && fragment.productCode != null && fragment.productPositions != null) {
                    for (int i = 0; i < fragment.productPositions.size(); i++) {
                        matches.add(fragment.exchangeCode.equals(exchangeCodes.get(i)) && fragment.productCode.equals(productCodes.get(i)));
                    }
                }
                // Looks up the held position of the current product
                if (matches.indexOf(Boolean.TRUE) != -1) {
                    // The first position whose exchange and product codes both equal the
                    // fragment's is used.
                    int position = matches.indexOf(Boolean.TRUE);
                    fragment.lastQuantityText = fragment.productPositions.get(position).avail_sell_qty;
                    // The quantity is truncated to whole units before division: "2500.0" with a
                    // lot size of 1000 gives 2500 / 1000 = 2 sellable lots. A lot size of 0 gives
                    // 0 lots instead of dividing by zero.
                    int qty = (int) Double.parseDouble(fragment.lastQuantityText);
                    fragment.sellableLots = fragment.lotSize == 0 ? 0 : qty / fragment.lotSize;
                    // A negative available quantity is shown as "0" with no sellable lots.
                    if (Double.parseDouble(fragment.lastQuantityText) < 0) {
                        fragment.lastQuantityText = "0";
                        fragment.sellableLots = 0;
                    }
                    fragment.amountText.setText(AmountFormatter.formatAmount(3, fragment.lastQuantityText));
                } else {
                    // Without a held position the price total and quantity fields are emptied and
                    // nothing is sellable.
                    fragment.totalCashView.setText("");
                    fragment.quantityEdit.setText("");
                    fragment.lastQuantityText = "0";
                    fragment.sellableLots = 0;
                    fragment.amountText.setText("0");
                }
                String string = fragment.lastQuantityText;
                // As on the Buy side, a stored fraction is reapplied against the new sellableLots.
                if (fragment.initialAmountText != null) {
                    fragment.setAmount(fragment.initialAmountText);
                    return;
                }
                return;
            }
            case 7: {
                if (fragment.inputMode.equals("input")) {
                    // Commas are stripped so "1,000" parses. An empty field counts as "0", which
                    // then passes the lot check since 0 % lotSize is 0.
                    String quantityText = OrderInputFragment.stripCommas(fragment.quantityEdit.getText().toString());
                    quantityText = quantityText.isEmpty() ? "0" : quantityText;
                    // The lot-size check is skipped for the markets listed here
                    String market = fragment.market;
                    boolean isWorldMarket = false;
                    for (String worldMarket : ExtendedApplication.worldMarkets) {
                        if (market.equalsIgnoreCase(worldMarket)) {
                            isWorldMarket = true;
                            break;
                        }
                    }
                    if (!isWorldMarket) {
                        int qty = 0;
                        boolean qtyParsed = true;
                        try {
                            // Integer.parseInt rejects a decimal such as "1000.5", so a fractional
                            // quantity fails the lot check.
                            qty = Integer.parseInt(quantityText);
                        } catch (NumberFormatException e) {
                            qtyParsed = false;
                        }
                        int lotSize = fragment.lotSize;
                        // A quantity that is not a whole number, a zero lot size, or a quantity
                        // that is not a whole multiple of it, is rejected. For example, 1,500
                        // with a lot size of 1,000 fails, and the message ends with the lot size
                        // text.
                        if ((!qtyParsed || lotSize == 0 || (qty % lotSize) != 0) && fragment.getActivity() != null) {
                            Activity parent = ExtendedApplication.getActivityFromFragment(fragment);
                            String lotErrorMessage = StringUtils.concat(new StringBuilder()
                                    .append(fragment.getActivity().getResources().getString(R.string.CN_trade_input_error_lot_message)),
                                    fragment.lotSizeText, ")");
                            // The OK button's handler is a DialogChoiceListener with code 1 that
                            // is bound to this listener.
                            DialogChoiceListener okListener = new DialogChoiceListener(this, 1);
                            if (parent != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(parent);
                                builder.setMessage(lotErrorMessage);
                                builder.setPositiveButton(R.string.alert_ok_title, okListener);
                                // The dialog is built here but shown through runOnUiThread with a
                                // DialogShowRunnable.
                                parent.runOnUiThread(new DialogShowRunnable(parent, builder, 3));
                            }
                            return;
                        }
                    }
                    if (fragment.side.equals("Buy")) {
                        String quantityInput = OrderInputFragment.stripCommas(fragment.quantityEdit.getText().toString());
                        // The quantity is copied into orderModel only when it parses as a number;
                        // otherwise orderModel keeps its earlier qty.
                        boolean quantityValid = false;
                        try {
                            Double.parseDouble(quantityInput);
                            quantityValid = true;
                        } catch (NumberFormatException e) {
                        }
                        if (quantityValid) {
                            fragment.orderModel.qty = OrderInputFragment.stripCommas(fragment.quantityEdit.getText().toString());
                        }
                        // A failed expiry check ends the confirm here, before any order field
                        // below is filled.
                        if (!fragment.validateExpiryDate(fragment.orderModel)) {
                            return;
                        } else {
                            boolean isHKChinaMarket = AuthManager.instance.isHKChinaMarket(fragment.market);
                            // Outside the HK/China markets the condition fields come from the
                            // shared ConditionSettings singleton. Inside them they come from the
                            // fragment: its order sub-type and the trigger and stop-limit prices
                            // saved when condition mode was left.
                            if (!isHKChinaMarket) {
                                fragment.orderModel.condition_code = ConditionSettings.getInstance().getOrder_condition();
                                fragment.orderModel.trigger_price = ConditionSettings.getInstance().getTriger_price();
                                fragment.orderModel.stop_price = ConditionSettings.getInstance().getStoplimit_price();
                            } else {
                                fragment.orderModel.condition_code = fragment.orderSubType;
                                fragment.orderModel.trigger_price = fragment.lastPriceText;
                                fragment.orderModel.stop_price = fragment.lastAmountText;
                            }
                            // A non-null lastFieldText overrides the order type; a null one leaves
                            // orderModel's current value.
                            if (fragment.lastFieldText != null) {
                                fragment.orderModel.order_type = fragment.lastFieldText;
                            }
                            // For US orders the product identity, price and quantity are refilled
                            // from the fragment, after resetExchange() runs on the model.
                            if (fragment.market.equals("US")) {
                                fragment.orderModel.exchange_code = fragment.exchangeCode;
                                fragment.orderModel.enabled_order_action = "12";
                                fragment.orderModel.resetExchange();
                                fragment.orderModel.product_code = fragment.productCode;
                                fragment.orderModel.product_name = fragment.productName;
                                fragment.orderModel.price = fragment.priceEdit.getText().toString();
                                fragment.orderModel.qty = OrderInputFragment.stripCommas(fragment.quantityEdit.getText().toString());
                                // US orders are entered per share
                                fragment.orderModel.lot_size = 1;
                            }
                            fragment.orderModel.bs_flag = "B";
                            // The price is taken from the field as typed, with no comma stripping.
                            fragment.orderModel.price = fragment.priceEdit.getText().toString();
                            fragment.orderModel.validInput();
                            // The confirm dialog opens only if orderModel.price is still non-null
                            // after validInput(); otherwise a message alert is shown.
                            if (fragment.orderModel.price != null) {
                                OrderConfirmDialog.newInstance(fragment.orderModel, "0").show(fragment.getFragmentManager(), "");
                            } else {
                                AppUtil.showResourceAlert(fragment.getActivity(), R.string.CN_trade_input_message);
                            }
                            // Logging runs whether or not the confirm dialog opened.
                            OrderSubmitter.log(fragment.orderModel);
                            return;
                        }
                    } else if (fragment.side.equals("Sell")) {
                        OrderInputFragment.stripCommas(fragment.quantityEdit.getText().toString());
                        OrderInputFragment.stripCommas(fragment.amountText.getText().toString());
                        // Saved condition prices are copied when at least one of them is set; each
                        // is copied even when null.
                        if (fragment.lastPriceText != null || fragment.lastAmountText != null) {
                            fragment.orderModel.trigger_price = fragment.lastPriceText;
                            fragment.orderModel.stop_price = fragment.lastAmountText;
                        }
                        String quantityInput = OrderInputFragment.stripCommas(fragment.quantityEdit.getText().toString());
                        boolean quantityValid = false;
                        try {
                            Double.parseDouble(quantityInput);
                            quantityValid = true;
                        } catch (NumberFormatException e) {
                        }
                        if (quantityValid) {
                            fragment.orderModel.qty = OrderInputFragment.stripCommas(fragment.quantityEdit.getText().toString());
                        }
                        boolean isHKChinaMarket = AuthManager.instance.isHKChinaMarket(fragment.market);
                        // HK/China markets take the fragment's sub-type. Other markets refill all
                        // three condition fields from ConditionSettings only if orderModel already
                        // has a condition code.
                        if (isHKChinaMarket) fragment.orderModel.condition_code = fragment.orderSubType;
                        if (!isHKChinaMarket && fragment.orderModel.condition_code != null) {
                            fragment.orderModel.condition_code = ConditionSettings.getInstance().getOrder_condition();
                            fragment.orderModel.trigger_price = ConditionSettings.getInstance().getTriger_price();
                            fragment.orderModel.stop_price = ConditionSettings.getInstance().getStoplimit_price();
                        }
                        // Unlike Buy, the order type is set before the expiry check, so it stays
                        // on the model even if the check fails.
                        if (fragment.lastFieldText != null) {
                            fragment.orderModel.order_type = fragment.lastFieldText;
                        }
                        if (!fragment.validateExpiryDate(fragment.orderModel)) {
                            return;
                        } else {
                            fragment.orderModel.bs_flag = "S";
                            fragment.orderModel.price = fragment.priceEdit.getText().toString();
                            fragment.orderModel.validInput();
                            if (fragment.orderModel.price != null) {
                                OrderConfirmDialog.newInstance(fragment.orderModel, "0").show(fragment.getFragmentManager(), "");
                            } else {
                                AppUtil.showResourceAlert(fragment.getActivity(), R.string.CN_trade_input_message);
                            }
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    // Leaving condition mode keeps the entered trigger and stop-limit prices for
                    // the next confirm. It shows the input layout and hides the condition layout.
                    fragment.lastPriceText = fragment.triggerPriceEdit.getText().toString();
                    fragment.lastAmountText = fragment.stopLimitPriceEdit.getText().toString();
                    fragment.inputDetailLayout.setVisibility(View.VISIBLE);
                    fragment.conditionDetailLayout.setVisibility(View.GONE);
                    fragment.conditionButton.setText(R.string.CN_trade_input_condition);
                    fragment.inputMode = "input";
                    // The confirm button background comes from a fixed theme attribute for the
                    // special brand and from the fragment's conditionColorAttr otherwise.
                    if (OrderInputFragment.isSpecialBrand()) {
                        fragment.confirmButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(fragment), R.attr.cn_trade_input_confirm_button_background_color));
                    } else {
                        fragment.confirmButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(fragment), fragment.conditionColorAttr));
                    }
                    fragment.confirmButton.setTextColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(fragment), R.attr.cn_trade_input_confirm_button_text_color));
                    fragment.conditionButton.setTextColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(fragment), R.attr.cn_trade_input_cancel_button_text_color));
                    fragment.conditionButton.setBackground(DrawableUtil.getDrawable(fragment.getActivity(), R.drawable.cn_condition_button_bg));
                    // The condition code is restored from stockCodeCache, and the condition button
                    // shows as selected whenever that code is not empty.
                    fragment.orderModel.condition_code = fragment.stockCodeCache;
                    fragment.conditionButton.setSelected(!fragment.orderModel.condition_code.equals(""));
                    return;
                }
            }
            case 8:
                boolean isHKChinaMarket = AuthManager.instance.isHKChinaMarket(this.fragment.market);
                // Outside the HK/China markets no inline panel is used: a broadcast carrying the
                // market asks for the conditional-order screen.
                if (!isHKChinaMarket) {
                    AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CNshowConditionalOrder", "market", this.fragment.market));
                } else if (this.fragment.inputMode.equals("input")) {
                    this.fragment.inputDetailLayout.setVisibility(View.GONE);
                    this.fragment.conditionDetailLayout.setVisibility(View.VISIBLE);
                    this.fragment.conditionButton.setText(R.string.alert_cancel_title);
                    this.fragment.inputMode = "condition";
                    // The selector shows the current condition code as formatted by
                    // ConditionFormatter.
                    this.fragment.conditionSelectButton.setText(ConditionFormatter.format(this.fragment.orderModel.condition_code));
                    this.fragment.confirmButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_confirm_button_condition_background_color));
                    this.fragment.confirmButton.setTextColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_confirm_button_condition_text_color));
                    this.fragment.conditionButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_cancel_button_condition_background_color));
                    this.fragment.conditionButton.setTextColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_cancel_button_condition_text_color));
                } else {
                    // Returning to input mode here does not save the trigger or stop-limit prices,
                    // unlike leaving condition mode through the confirm button.
                    this.fragment.inputDetailLayout.setVisibility(View.VISIBLE);
                    this.fragment.conditionDetailLayout.setVisibility(View.GONE);
                    this.fragment.conditionButton.setText(R.string.CN_trade_input_condition);
                    this.fragment.inputMode = "input";
                    this.fragment.confirmButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_confirm_button_background_color));
                    this.fragment.confirmButton.setTextColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_confirm_button_text_color));
                    OrderInputFragment orderInputFragment = this.fragment;
                    orderInputFragment.conditionButton.setBackground(DrawableUtil.getDrawable(orderInputFragment.getActivity(), R.drawable.cn_condition_button_bg));
                    this.fragment.conditionButton.setTextColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_cancel_button_text_color));
                }
                return;
            case 9: {
                // The five order-type labels, in the order their index reaches the
                // DialogChoiceListener with code 2.
                String[] orderTypes = new String[]{fragment.getString(R.string.orderhistory_type_now), fragment.getString(R.string.orderhistory_type_sl), fragment.getString(R.string.orderhistory_type_ut), fragment.getString(R.string.orderhistory_type_dt), fragment.getString(R.string.orderhistory_type_oco)};
                DialogChoiceListener typeListener = new DialogChoiceListener(this, 2);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), android.R.style.Theme_Holo_Dialog);
                builder.setItems(orderTypes, typeListener);
                builder.show();
                return;
            }
            case 10:
                // Opens the condition page URL in the in-app web view, with back and close shown
                // and share hidden.
                Intent financialLandingPage = new Intent(this.fragment.getActivity(), SecWebViewActivity.class);
                financialLandingPage.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                financialLandingPage.putExtra(ActionBarFragment.EXTRA_SHOW_CLOSE_BUTTON, true);
                financialLandingPage.putExtra(ActionBarFragment.EXTRA_SHOW_SHARE_BUTTON, false);
                financialLandingPage.putExtra(SecWebViewActivity.EXTRA_URL, ExtendedApplication.conditionUrl);
                this.fragment.getActivity().startActivity(financialLandingPage);
                return;
            case 11: {
                // Empty text, or text with any character other than digits, dots and commas,
                // counts as 0.
                double priceText = (this.fragment.priceEdit.getText().toString() == null || this.fragment.priceEdit.getText().toString().isEmpty() || !this.fragment.priceEdit.getText().toString().matches("[0-9.,]+")) ? 0 : Double.parseDouble(this.fragment.priceEdit.getText().toString());
                // The tick is looked up by exchange code unless useQuoteTickSize is set. In that
                // case it comes from this product's quote value under key 210, and a failed lookup
                // leaves the tick at 0.
                double bidOfferingPrice = ExtendedApplication.useQuoteTickSize ? 0 : LanguageUtils.getDownStep(this.fragment.exchangeCode, priceText);
                if (ExtendedApplication.useQuoteTickSize) {
                    try {
                        HashMap quote = AccountSummaryStore.getInstance().getQuote(this.fragment.exchangeCode, this.fragment.productCode);
                        QuoteField field = QuoteField.SPREAD_TABLE;
                        bidOfferingPrice = LanguageUtils.getDownStep(AccountSummaryStore.getValue(quote, 210), priceText);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // A tick of 0 falls back to 0.01, so each press always moves the price.
                if (bidOfferingPrice == 0) {
                    bidOfferingPrice = 0.01;
                }
                TextView priceEdit;
                // The price floors at 0: 10.00 with a tick of 0.02 becomes "9.980", while 0.005
                // with a tick of 0.01 becomes "0.000".
                if (priceText > bidOfferingPrice) {
                    priceEdit = this.fragment.priceEdit;
                    priceText -= bidOfferingPrice;
                } else {
                    priceEdit = this.fragment.priceEdit;
                    priceText = 0;
                }
                // Locale.US keeps a dot as the decimal separator whatever the device locale, so
                // the regex above still matches the result.
                priceEdit.setText(String.format(Locale.US, "%.3f", priceText));
                return;
            }
            case 12: {
                double priceText2 = (this.fragment.priceEdit.getText().toString() == null || this.fragment.priceEdit.getText().toString().isEmpty() || !this.fragment.priceEdit.getText().toString().matches("[0-9.,]+")) ? 0 : Double.parseDouble(this.fragment.priceEdit.getText().toString());
                // The up tick is found the same way as the down tick in action 11, with the same
                // quote fallback.
                double currentPrice = ExtendedApplication.useQuoteTickSize ? 0 : LanguageUtils.getUpStep(this.fragment.exchangeCode, priceText2);
                if (ExtendedApplication.useQuoteTickSize) {
                    try {
                        HashMap quote = AccountSummaryStore.getInstance().getQuote(this.fragment.exchangeCode, this.fragment.productCode);
                        QuoteField field = QuoteField.SPREAD_TABLE;
                        currentPrice = LanguageUtils.getUpStep(AccountSummaryStore.getValue(quote, 210), priceText2);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // For example, 10.00 with a tick of 0.02 becomes "10.020", and a 0 tick adds 0.01.
                if (currentPrice == 0) {
                    currentPrice = 0.01;
                }
                TextView priceEdit = this.fragment.priceEdit;
                Object[] args = new Object[1];
                args[0] = priceText2 + currentPrice;
                priceEdit.setText(String.format(Locale.US, "%.3f", args));
                return;
            }
            case 13:
                // Clearing the stored fraction stops actions 5 and 6 from overwriting a quantity
                // set by hand.
                this.fragment.initialAmountText = null;
                // Commas are removed after the regex check, and the value is truncated to whole
                // units, so "2,500.7" becomes 2500.
                int totalQuantity = (this.fragment.quantityEdit.getText().toString() == null || this.fragment.quantityEdit.getText().toString().isEmpty() || !this.fragment.quantityEdit.getText().toString().matches("[0-9.,]+")) ? 0 : (int) Double.parseDouble(OrderInputFragment.stripCommas(this.fragment.quantityEdit.getText().toString()));
                // One lot is subtracted with a floor of 0: 2500 with a lot size of 1000 becomes
                // 1500, and 800 becomes 0.
                if (totalQuantity >= this.fragment.lotSize) {
                    totalQuantity -= this.fragment.lotSize;
                } else {
                    totalQuantity = 0;
                }
                this.fragment.quantityEdit.setText(AmountFormatter.formatAmount(3, String.valueOf(totalQuantity)));
                return;
            default:
                // Same as action 13, but adds one lot with no upper limit.
                this.fragment.initialAmountText = null;
                // Text that is not numeric counts as 0, so the result is exactly one lot; "1,000"
                // with a lot size of 500 becomes 1500.
                int increment = (this.fragment.quantityEdit.getText().toString() == null || this.fragment.quantityEdit.getText().toString().isEmpty() || !this.fragment.quantityEdit.getText().toString().matches("[0-9.,]+")) ? 0 : (int) Double.parseDouble(OrderInputFragment.stripCommas(this.fragment.quantityEdit.getText().toString()));
                if (this.fragment.quantityEdit.getText().toString() == null || this.fragment.quantityEdit.getText().toString().isEmpty() || !this.fragment.quantityEdit.getText().toString().matches("[0-9.,]+")) {
                    this.fragment.quantityEdit.setText("0");
                }
                // This setText replaces the "0" written just above in every case.
                this.fragment.quantityEdit.setText(AmountFormatter.formatAmount(3, String.valueOf(increment + this.fragment.lotSize)));
        }
    }
}
