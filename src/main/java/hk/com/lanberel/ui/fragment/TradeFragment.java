/*
 * Deposit and withdrawal screen with tab buttons and two child fragments sharing
 * cashioContainerLayout. onCreateView inflates the layout, wires the buttons to
 * TradeActionClickListener and creates the child fragments. onActivityCreated swaps them into the
 * container and applies a tab style. Each style method hides both children and shows the one that
 * selectedTab selects. isDebugFlagJ picks both the layout and the style method, and the two
 * choices must agree, because applyCnTabStyle uses hint views found only in the CN layout.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import api.ApiRequest;
import api.ResponseCallback;
import base.BaseFragment;
import enums.EnumUtil;

public final class TradeFragment extends BaseFragment implements ResponseCallback{
	public BaseFundFragment depositFragment;
	public CashWithdrawalFragment withdrawalFragment;

	/**
	 * Passed through EnumUtil.ordinal; the switches show deposit for 0 and withdrawal for 1, and
	 * any other result leaves both children hidden.
	 */
	public int selectedTab = 1;
	public Button depositButton;
	public Button withdrawalButton;
	public View depositHint;
	public View withdrawalHint;
	public Button eddaButton;
	/**
	 * Read in onCreateView, so sethvReceipt must be called before the view is created to change
	 * which deposit fragment is built.
	 */
	public Boolean showReceipt = Boolean.valueOf(true);
	public View eddaHint;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		getActivity();
		this.depositButton.getBackground().getConstantState().newDrawable();
		
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Fragments left under the same tags, for example by an earlier instance, are removed in
		// the same transaction that adds the new ones, so the container never holds two with one
		// tag.
		Fragment oldDeposit = getFragmentManager().findFragmentByTag("cashioDeposit");
		if (oldDeposit != null) {
			transaction.remove(oldDeposit);
		}
		Fragment oldWithdrawal = getFragmentManager().findFragmentByTag("cashioWithdrawal");
		if (oldWithdrawal != null) {
			transaction.remove(oldWithdrawal);
		}
		// Both children go into one container; visibility is decided only by the tab style
		// methods.
		transaction.add(R.id.cashioContainerLayout, this.depositFragment, "cashioDeposit");
		transaction.add(R.id.cashioContainerLayout, this.withdrawalFragment, "cashioWithdrawal");
		if(ExtendedApplication.isDebugFlagI){
		}	
		// commit only schedules the transaction; the hide and show commits in the style methods
		// are queued after it.
		transaction.commit();
		
		if (ExtendedApplication.isDebugFlagJ) {
			applyCnTabStyle();
		} else {
			applyDefaultTabStyle();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.view_cashio, container, false);

		// The default layout is inflated first and replaced when isDebugFlagJ is set; the hint
		// fields are assigned only in that case and stay null otherwise.
		if (ExtendedApplication.isDebugFlagJ) {
			root = inflater.inflate(R.layout.view_cn_cashio, container, false);

			this.depositHint = root.findViewById(R.id.depositHint);
			this.withdrawalHint = root.findViewById(R.id.withdrawalHint);
			this.eddaHint = root.findViewById(R.id.eddaHint);

		}

		this.depositButton = ((Button) root.findViewById(R.id.depositButton));
		this.withdrawalButton = ((Button) root.findViewById(R.id.withdrawalButton));
		// eddaButton is null when the layout has no view with that id; the null check below and
		// the try in applyDefaultTabStyle allow for that.
		try {
			this.eddaButton = ((Button) root.findViewById(R.id.eddaButton));
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		if (this.depositButton != null){
			// Listener indices: 0 deposit, 1 withdrawal, 2 edda, and 3 for the footer disclaimer
			// in onDataRefresh.
			this.depositButton.setOnClickListener(new TradeActionClickListener(this, 0));
		}
		if (this.withdrawalButton != null) {
			this.withdrawalButton.findViewById(R.id.withdrawalButton)
			.setOnClickListener(new TradeActionClickListener(
					this, 1));
		}
		if (this.eddaButton != null) {
			this.eddaButton.setOnClickListener(new TradeActionClickListener(
					this, 2));
		}
		
		if (showReceipt) {
			this.depositFragment = new ReceiptFundFragment();
		}else {
			this.depositFragment = new BaseFundFragment();
		}
		
		// The children are created here, so they exist before onActivityCreated adds them.
		this.withdrawalFragment = new CashWithdrawalFragment();
		
		if(ExtendedApplication.isDebugFlagI){
		}
		
		if(this.withdrawalButton != null)
		{
		}

		return root;
	}
	
	@Override
	public final void onShow(){}
	
	@Override
	public final void onHide(){}
	
	@Override
	public void onDataRefresh()
	{
		getActivity();
		Intent intent = new Intent();
        // Each refresh sends one broadcast with this action and a matching extra to any receiver
        // registered for it.
        intent.setAction("callMaximumWithdrawalAPI");
		intent.putExtra("callMaximumWithdrawalAPI", "callMaximumWithdrawalAPI");
		getActivity().sendBroadcast(intent);
	    
	    if (ExtendedApplication.isDebugFlagJ) {
	  
	      // The footer fragment and its views must exist in the CN layout, or these lookups fail
	      // with a NullPointerException.
	      View footerBar = getView().findViewById(R.id.footbarFragment);
	      TextView dateText = (TextView)footerBar.findViewById(R.id.rightFooterBarTimeTextView);
	      dateText.setText(R.string.disclaimer_providedby_lanberel);
	      footerBar.findViewById(R.id.leftFooterBarDisclaimerButton).setOnClickListener(new TradeActionClickListener(this, 3));
	    
	    }
	}
	
	public final void applyDefaultTabStyle() {
		Resources res = getResources();
		// Every tab is first reset to unselected colors, then the switch recolors the selected
		// one.
		this.depositButton.setBackgroundColor(res.getColor(R.color.theme1_cashio_tab_no_selected_background_color));
		this.withdrawalButton.setBackgroundColor(res.getColor(R.color.theme1_cashio_tab_no_selected_background_color));
		this.depositButton.setTextColor(res.getColor(R.color.theme1_cashio_tab_no_selected_text_color));
		this.withdrawalButton.setTextColor(res.getColor(R.color.theme1_cashio_tab_no_selected_text_color));
		try {
			this.eddaButton.setBackgroundColor(res.getColor(R.color.theme1_cashio_tab_no_selected_background_color));
			this.eddaButton.setTextColor(res.getColor(R.color.theme1_cashio_tab_no_selected_text_color));
		}
		catch(Exception e){
			e.printStackTrace();
		}

		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		transaction.hide(this.depositFragment);
		transaction.hide(this.withdrawalFragment);
		if(ExtendedApplication.isDebugFlagI){
		}
		
		
		switch (EnumUtil.ordinal(this.selectedTab)) {
		case 0:
			transaction.show(this.depositFragment);
			this.depositButton.setBackgroundColor(res.getColor(R.color.theme1_cashio_tab_selected_background_color));
			this.depositButton.setTextColor(res.getColor(R.color.theme1_cashio_tab_selected_text_color));
			break;
		case 1:
			transaction.show(this.withdrawalFragment);
			this.withdrawalButton.setBackgroundColor(res.getColor(R.color.theme1_cashio_tab_selected_background_color));
			this.withdrawalButton.setTextColor(res.getColor(R.color.theme1_cashio_tab_selected_text_color));
			break;
		}

		transaction.commit();
	}

	public final void applyCnTabStyle() {
		// Both hints start invisible, and only the selected tab's hint is shown. All three buttons
		// get the same background in either case, so the hint alone marks the selection. eddaHint
		// is always GONE, and eddaButton is used without a null check, so the CN layout must
		// contain it.
		this.depositHint.setVisibility(View.INVISIBLE);
		this.withdrawalHint.setVisibility(View.INVISIBLE);
		if(ExtendedApplication.isDebugFlagI){
		}
		this.eddaHint.setVisibility(View.GONE);

		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		transaction.hide(this.depositFragment);
		transaction.hide(this.withdrawalFragment);
		//this marks the selected tab
		switch (EnumUtil.ordinal(this.selectedTab)) {
		case 0: //Deposit
			transaction.show(this.depositFragment);			
			
			depositButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_deposit_withdrawal_main_background_color));
			withdrawalButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_deposit_withdrawal_main_background_color));
			eddaButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_deposit_withdrawal_main_background_color));
			
			this.depositHint.setVisibility(View.VISIBLE);
			break;
		case 1:	//Withdrawal
			transaction.show(this.withdrawalFragment);
			
			depositButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_deposit_withdrawal_main_background_color));
			withdrawalButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_deposit_withdrawal_main_background_color));		
			eddaButton.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_deposit_withdrawal_main_background_color));		
			
			this.withdrawalHint.setVisibility(View.VISIBLE);
			break;
		}

		transaction.commit();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		Bundle args = getArguments();
	}
	
	@Override
	public final void onRetry()
	{
		
	}
	
	@Override
	public final void onResponse(ApiRequest request, XMLApiResponseMessage msg, int code)
	{
		
	}
	
	/**
	 * Has an effect only if called before onCreateView reads showReceipt.
	 */
	public void sethvReceipt(Boolean b)
	{showReceipt = b;
	}
	
}
