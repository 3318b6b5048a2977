/*
 * Handles clicks on the conditional-order panel, and the constructor's mode picks the action. Mode
 * 0 clears both price inputs and broadcasts CNhideConditionalOrder for the fragment's market. Mode
 * 1 applies the selected condition, broadcasts the hide and CNChangedConditionalOrder intents, and
 * stores the condition and both prices in the ConditionSettings singleton. Any other mode opens
 * SecWebViewActivity on ExtendedApplication.conditionUrl.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.SecWebViewActivity;
import settings.ConditionSettings;
import app.util.AppContext;

public final class ConditionalOrderClickListener implements View.OnClickListener {
    public final ConditionFragment fragment;
    public final int mode;
    public ConditionalOrderClickListener(ConditionFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (mode){
            case 0: {
                ConditionFragment conditionFragment = fragment;
                conditionFragment.triggerPriceInput.setText("");
                conditionFragment.stopLimitPriceInput.setText("");
                AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CNhideConditionalOrder", "market", conditionFragment.market));
                break;
            }
            case 1: {
                ConditionFragment conditionFragment = fragment;
                // This copy runs first so that the CNChangedConditionalOrder broadcast and
                // setOrder_condition below both carry the newly selected condition, not the
                // earlier one.
                conditionFragment.triggerCondition = conditionFragment.selectedCondition;
                AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CNhideConditionalOrder", "market", conditionFragment.market));
                AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CNChangedConditionalOrder", "market", conditionFragment.market, "conditionNow", conditionFragment.triggerCondition));
                ConditionSettings conditionSettings = ConditionSettings.getInstance();
                // The three saved fields are blanked here, and then the setters below record the
                // current condition and the text now in both inputs.
                conditionSettings.savedCondition = "";
                conditionSettings.savedTriggerPrice = "";
                conditionSettings.savedStopLimitPrice = "";
                ConditionSettings.getInstance().setOrder_condition(fragment.triggerCondition);
                ConditionSettings.getInstance().setTriger_price(conditionFragment.triggerPriceInput.getText().toString());
                ConditionSettings.getInstance().setStoplimit_price(conditionFragment.stopLimitPriceInput.getText().toString());
                break;
            }
            default:
                // Any mode other than 0 or 1 lands here. The page opens with back and close
                // buttons and no menu, and getActivity() must be non-null when the click arrives.
                Intent secWebIntent = new Intent(fragment.getActivity(), SecWebViewActivity.class);
                secWebIntent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON,true);
                secWebIntent.putExtra(ActionBarFragment.EXTRA_SHOW_CLOSE_BUTTON, true);
                secWebIntent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
                secWebIntent.putExtra(SecWebViewActivity.KEY_URL, ExtendedApplication.conditionUrl);
                fragment.getActivity().startActivity(secWebIntent);
                break;
        }
    }

}
