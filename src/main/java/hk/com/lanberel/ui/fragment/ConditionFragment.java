/*
 * Sets up the conditional-order screen: onCreateView inflates its layout, and onActivityCreated
 * then reads the market from the arguments bundle, finds the bid and ask labels, the trigger and
 * stop-limit inputs and the four buttons, and wires their click listeners. Both price inputs start
 * disabled, and every view found is kept in a public field.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import base.BaseFragment;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.uiview.PressedEffectButton;

/**
 * Condition order fragment with trigger and stop-limit price inputs
 * and a condition selection button.
 */
public final class ConditionFragment extends BaseFragment{

	public String market;

	public TextView askPriceView;
	public TextView bidPriceView;
	public EditText triggerPriceInput;
	public EditText stopLimitPriceInput;
	public PressedEffectButton confirmButton;
	public PressedEffectButton cancelButton;
	public ImageButton helpButton;
	public PressedEffectButton conditionSelectButton;
	public String selectedCondition = "";
	public String triggerCondition;

	/**
	 * Activity initial setup, hook up all the callbacks and such
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment must be created with an arguments bundle, because getArguments() returning
		// null would throw here; a missing "currentMarket" key just leaves market null.
		this.market = getArguments().getString("currentMarket");
		
		// getView() already holds the layout from onCreateView, which Android runs before
		// onActivityCreated.
		this.askPriceView = (TextView)getView().findViewById(R.id.askPriceText);
		this.bidPriceView = (TextView)getView().findViewById(R.id.bidPriceText);
		
		this.triggerPriceInput = (EditText)getView().findViewById(R.id.triggerPriceEditText);
		this.stopLimitPriceInput = (EditText)getView().findViewById(R.id.stopLimitPriceEditText);
		
		this.conditionSelectButton = (PressedEffectButton)getView().findViewById(R.id.conditionSelectButton);
		
		this.helpButton = (ImageButton)getView().findViewById(R.id.helpImage);
		this.cancelButton = (PressedEffectButton)getView().findViewById(R.id.cancelButton);
		this.confirmButton = (PressedEffectButton)getView().findViewById(R.id.confirmButton);
		
		
		// Nothing in this class enables the two inputs again.
		this.triggerPriceInput.setEnabled(false);
		this.stopLimitPriceInput.setEnabled(false);
		
		this.conditionSelectButton.setOnClickListener(new ConditionSelectClickListener(this));
		
		// One listener class serves three buttons, told apart by the code: 0 cancel, 1 confirm, 2
		// help.
		this.cancelButton.setOnClickListener(new ConditionalOrderClickListener(this,0));
		this.confirmButton.setOnClickListener(new ConditionalOrderClickListener(this,1));
		this.helpButton.setOnClickListener(new ConditionalOrderClickListener(this,2));
		
	}


	/**
	 * Set up view
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View mv = inflater.inflate(R.layout.view_cn_trade_condition, container, false);
		return mv;
	}

	/**
	 * The theme, show and hide hooks from BaseFragment need no work here.
	 */
	@Override
	public final void applyTheme() {
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final void onHide() {
	}

    }
