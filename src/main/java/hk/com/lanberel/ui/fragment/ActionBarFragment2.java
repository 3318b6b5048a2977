package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;

/**
 * The login form with the passcode (software token) bar under it. The bar picks one of the login
 * ids registered for passcode login (ExtendedApplication.cacheMapG: login id to client account),
 * opens the passcode check for its account (PasscodeClickListener 0) or the passcode setup (1),
 * clears the session (4), and links the password notice (ClickActionListener 0) and the terms of
 * use (TermsOfUseSpan). The bar is added under the form in code.
 */
public class ActionBarFragment2 extends LeftDrawerFragment {

    public EditText passcodeInput;
    public Button clientAccButton;

    public ActionBarFragment2() {
        setFragmentLiveCycle(true);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        ViewGroup form = (ViewGroup) (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() == 1
                && ((ViewGroup) root).getChildAt(0) instanceof ViewGroup ? ((ViewGroup) root).getChildAt(0) : root);
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setOrientation(LinearLayout.VERTICAL);

        // With more than one registered login id the user picks one (2, with a manual entry);
        // otherwise the single id is taken and the button lists it again (3).
        clientAccButton = addButton(bar, getString(R.string.acc_id_caption),
                new PasscodeClickListener(this, ExtendedApplication.cacheMapG.size() > 1 ? 2 : 3));
        passcodeInput = new EditText(getActivity());
        passcodeInput.setHint(R.string.lbl_passcode);
        passcodeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        bar.addView(passcodeInput);
        addButton(bar, getString(R.string.lbl_token_code), new PasscodeClickListener(this, 0));
        addButton(bar, getString(R.string.lbl_passcode) + " +", new PasscodeClickListener(this, 1));
        addButton(bar, getString(R.string.lbl_help), new ClickActionListener(this,
                LayoutInflater.from(getActivity()), form, 0));
        addButton(bar, getString(R.string.lbl_clear), new PasscodeClickListener(this, 4));

        TextView terms = new TextView(getActivity());
        SpannableString text = new SpannableString(getString(R.string.lbl_disclaimer));
        text.setSpan(new TermsOfUseSpan(this), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms.setText(text);
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        bar.addView(terms);
        form.addView(bar);

        if (ExtendedApplication.cacheMapG.size() == 1) {
            String loginId = ExtendedApplication.cacheMapG.keySet().iterator().next();
            setSelectedClientAcc(loginId);
            onClientAccSelected(loginId);
        }
    }

    private Button addButton(ViewGroup parent, String label, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(label);
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    /**
     * A registered login id was picked: it fills the username field and its client account becomes
     * the selection. "manual" clears both so the user types the login id.
     */
    public void onClientAccSelected(String loginId) {
        EditText username = getView() == null ? null : (EditText) getView().findViewById(R.id.usernameEditText);
        if ("manual".equals(loginId)) {
            setSelectedClientAcc("");
            clientAccButton.setText(getString(R.string.acc_id_caption));
            if (username != null) {
                username.setText("");
                username.requestFocus();
            }
            return;
        }
        String clientAcc = ExtendedApplication.cacheMapG.get(loginId);
        setSelectedClientAcc(clientAcc != null ? clientAcc : loginId);
        clientAccButton.setText(getString(R.string.acc_id_caption) + loginId);
        if (username != null) {
            username.setText(loginId);
        }
    }
}
