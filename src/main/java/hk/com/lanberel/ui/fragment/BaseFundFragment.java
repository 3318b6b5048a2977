/*
 * Builds a cash_in transfer from three pickers and two text fields, sends it through AuthManager
 * and handles the reply. onActivityCreated binds the views, puts each picker on row 0 and wires
 * the buttons. openPicker records which picker and which strings a dialog shows, and selectItem
 * writes the chosen row back to that picker as its label and Integer tag. submitWithdrawal reads
 * the tags, sends the request and keeps its message number. onResponse, reached while onShow has
 * registered this fragment, checks that number before clearing the inputs and, when receiptTitle
 * is non-zero, showing a receipt.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import api.ApiRequest;
import api.AuthManager;
import api.ResponseCallback;
import base.BaseFragment;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.FundIOListActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.response;

/**
 * The fund transfer form: currency, bank account and method pickers, amount and remark, a
 * submit button (firstButton) and a button opening the transfer list (secondButton). As is, it
 * is the deposit form ("cash_in"); CashWithdrawalFragment turns it into the withdrawal form.
 * Each picker keeps the picked index as its Integer tag.
 */
public class BaseFundFragment extends BaseFragment implements ResponseCallback {

    /** The picker whose choice dialog is open; selectItem sets it. */
    public static final int PICK_CCY = 0;
    public static final int PICK_BANK_ACC = 1;
    public static final int PICK_METHOD = 2;

    public Button clientCCYSelectButton;
    public Button clientBankAccSelectButton;
    public Button withdrawalMethodButton;
    public EditText amountEditText;
    public EditText remarkEditText;
    public Button firstButton;
    public Button secondButton;
    /** Message number of the last transfer sent, null when none went out. */
    public String lastRequestNumber;
    /**
     * -1 when no picker dialog is open; openPicker sets one of the PICK_ values and selectItem
     * puts it back to -1 after each choice.
     */
    public int openPicker = -1;
    /**
     * The exact array the open dialog shows, kept so a chosen row index maps to the string that
     * was on screen even if the currency or bank account sources change meanwhile.
     */
    private String[] pickerItems;

    public BaseFundFragment() {
        setFragmentLiveCycle(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_fund_deposit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Any of these can be null when the layout lacks the id; setPicked and the listener wiring
        // below skip null buttons.
        clientCCYSelectButton = view.findViewById(R.id.fundCcySelectButton);
        clientBankAccSelectButton = view.findViewById(R.id.fundBankAccSelectButton);
        withdrawalMethodButton = view.findViewById(R.id.fundMethodButton);
        amountEditText = view.findViewById(R.id.fundAmountEditText);
        remarkEditText = view.findViewById(R.id.fundRemarkEditText);
        firstButton = view.findViewById(R.id.fundSubmitButton);
        secondButton = view.findViewById(R.id.fundListButton);

        // Every picker starts on row 0: with items the label becomes the first entry, while with
        // an empty list the tag is still 0 but the layout's own label stays.
        setPicked(clientCCYSelectButton, ccyItems(), 0);
        setPicked(clientBankAccSelectButton, bankAccItems(), 0);
        setPicked(withdrawalMethodButton, methodItems(), 0);
        if (clientCCYSelectButton != null) {
            clientCCYSelectButton.setOnClickListener(v -> openPicker(PICK_CCY, ccyItems()));
        }
        if (clientBankAccSelectButton != null) {
            clientBankAccSelectButton.setOnClickListener(v -> openPicker(PICK_BANK_ACC, bankAccItems()));
        }
        if (withdrawalMethodButton != null) {
            withdrawalMethodButton.setOnClickListener(v -> openPicker(PICK_METHOD, methodItems()));
        }
        if (firstButton != null) {
            firstButton.setOnTouchListener(new PressedStateTouchListener(this, 0));
            firstButton.setOnClickListener(v -> submitWithdrawal());
        }
        if (secondButton != null) {
            secondButton.setOnTouchListener(new PressedStateTouchListener(this, 1));
            secondButton.setOnClickListener(v -> openWithdrawalList());
        }
    }

    @Override
    public void onShow() {
        // Registered on show and dropped on hide, so transfer replies reach onResponse only while
        // this form is on screen.
        AuthManager.instance.setCallback(this);
        // the server's refusals show over this screen
        AuthManager.instance.setUIContext(getActivity());
    }

    @Override
    public void onHide() {
        AuthManager.instance.setCallback(null);
    }

    /**
     * Any runtime failure while reading the client's currencies yields an empty array, so the
     * picker then opens no dialog and a submit sends an empty currency.
     */
    private String[] ccyItems() {
        try {
            return AuthManager.instance.getClientCCY().getCCYForDisplay();
        } catch (RuntimeException e) {
            return new String[0];
        }
    }

    /**
     * One entry per client bank account, its payee account number, in list order, so index i here
     * is index i of bank_accs; submitWithdrawal relies on that when it reads the bank code and
     * account by tag.
     */
    private String[] bankAccItems() {
        try {
            int n = AuthManager.instance.getClientBankAccount().bank_accs.size();
            String[] items = new String[n];
            for (int i = 0; i < n; i++) {
                items[i] = AuthManager.instance.getClientBankAccount().bank_accs.get(i).payee_bank_acc;
            }
            return items;
        } catch (RuntimeException e) {
            return new String[0];
        }
    }

    private String[] methodItems() {
        // Fixed two rows; the picked label itself, not its index, goes into the request remark.
        return new String[] { getString(R.string.funddeposit_in_tr_text), getString(R.string.funddeposit_out_chq_text) };
    }

    /**
     * Stores the index as the tag even when it is out of range but changes the label only for a
     * valid index: index 5 on a three-item list keeps the old text with tag 5.
     */
    private static void setPicked(Button button, String[] items, int index) {
        if (button == null) {
            return;
        }
        button.setTag(index);
        if (index < items.length) {
            button.setText(items[index]);
        }
    }

    private void openPicker(int picker, String[] items) {
        // Nothing to choose, or the fragment is detached: no dialog opens and openPicker keeps its
        // earlier value.
        if (items.length == 0 || getActivity() == null) {
            return;
        }
        openPicker = picker;
        pickerItems = items;
        new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogChoiceListener(this, 7))
                .show();
    }

    /** The user picked row index of the open picker. */
    public void selectItem(int index) {
        // Maps the recorded picker to its button; -1 or any other value gives null, so a stray
        // choice changes nothing but still resets the state.
        Button button = openPicker == PICK_CCY ? clientCCYSelectButton
                : openPicker == PICK_BANK_ACC ? clientBankAccSelectButton
                : openPicker == PICK_METHOD ? withdrawalMethodButton : null;
        if (button != null && pickerItems != null) {
            setPicked(button, pickerItems, index);
        }
        openPicker = -1;
    }

    public Button getClientCCYSelectButton() {
        return clientCCYSelectButton;
    }

    public Button getClientBankAccSelectButton() {
        return clientBankAccSelectButton;
    }

    public Button getWithdrawalMethodButton() {
        return withdrawalMethodButton;
    }

    public EditText getAmountEditText() {
        return amountEditText;
    }

    public EditText getRemarkEditText() {
        return remarkEditText;
    }

    /** Sends the transfer; here a deposit notice for the picked currency and bank account. */
    public void submitWithdrawal() {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage msg = request.getRequestMessage();
        msg.a_type = "cash_in";
        msg.client_acc_code = AuthManager.instance.getClientAccCode();
        String[] ccys = ccyItems();
        // A tag outside the current list sends an empty currency: with two currencies, tag 1 sends
        // the second and tag 2 sends an empty string.
        Integer ccyTag = (Integer) clientCCYSelectButton.getTag();
        msg.ccy = ccyTag != null && ccyTag < ccys.length ? ccys[ccyTag] : "";
        Integer accTag = (Integer) clientBankAccSelectButton.getTag();
        // Bank code and account are set only for a tag inside the list; otherwise they stay as the
        // new message holds them.
        if (accTag != null && accTag < bankAccItems().length) {
            msg.bank_code = AuthManager.instance.getClientBankAccount().bank_accs.get(accTag).payee_bank_code;
            msg.bank_acc = AuthManager.instance.getClientBankAccount().bank_accs.get(accTag).payee_bank_acc;
        }
        msg.amount = amountEditText.getText().toString();
        // The method label and the remark are packed into one remark text, each part followed by a
        // space and CRLF.
        msg.remark = "depositMethod : " + withdrawalMethodButton.getText() + " \r\nremark : "
                + remarkEditText.getText().toString() + " \r\n";
        // Cleared first so that an invalid request leaves no number behind, and a late reply to an
        // earlier transfer then fails isLastTransfer.
        lastRequestNumber = null;
        if (request.isValid()) {
            if (getActivity() instanceof ExtendedActivity) {
                ((ExtendedActivity) getActivity()).showProgress(true);
            }
            AuthManager.instance.sendRequest(request);
            // Read after sendRequest; replies are matched on this message number.
            lastRequestNumber = msg.a_msgnum;
        }
    }

    /** Opens the list of deposits. */
    public void openWithdrawalList() {
        // Opens the history filtered to deposits, with title and menu shown and the footer hidden.
        Intent intent = new Intent(getActivity(), FundIOListActivity.class);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_FOOTER, false);
        intent.putExtra(FundIOFragment.fundIoTypeKey, cash_io_enq_response.FundIOType.DEPOSIT);
        getActivity().startActivity(intent);
    }

    /** Whether the reply answers the last transfer sent. */
    public boolean isLastTransfer(ApiRequest request) {
        // False when nothing went out or the reply's request carries another message number, so
        // only the newest transfer's acceptance clears the form.
        return request != null && lastRequestNumber != null && lastRequestNumber.equals(request.getRequestMessage().a_msgnum);
    }

    /** The title of the receipt that an accepted transfer shows; 0 for none (the plain deposit form). */
    protected int receiptTitle() {
        // Subclasses return a string id here to get the receipt dialog; at 0 an accepted transfer
        // only clears the fields.
        return 0;
    }

    /**
     * A reply: ends the busy state; an accepted transfer shows its receipt (the server's message,
     * currency, amount and time of the request that went out) and clears the amount and remark.
     */
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int requestCode) {
        // The busy state ends on any reply, matched or not, before the checks below.
        if (getActivity() instanceof ExtendedActivity) {
            ((ExtendedActivity) getActivity()).showProgress(false);
        }
        // Acceptance is status "0" on a response message for the last transfer sent; errors and
        // other replies leave the inputs as typed.
        if (message instanceof response && "0".equals(((response) message).status)
                && isLastTransfer(request) && amountEditText != null) {
            XMLRequestMessage sent = request.getRequestMessage();
            if (receiptTitle() != 0 && getActivity() != null) {
                // Currency and amount come from the sent request, not the reply, and the time line
                // is the device clock at the moment the reply is handled, formatted as
                // year-month-day and 24-hour time.
                new AlertDialog.Builder(getActivity()).setTitle(receiptTitle())
                        .setMessage((message.msg == null ? "" : message.msg + "\n") + sent.ccy + " " + sent.amount + "\n"
                                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()))
                        .setPositiveButton(R.string.alert_ok_title, null)
                        .show();
            }
            amountEditText.setText("");
            remarkEditText.setText("");
        }
    }
}
