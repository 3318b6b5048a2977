/*
 * Requests the client's daily statement list and shows it, or opens a single statement as a PDF.
 * onActivityCreated sends a "mobile_daily_statement_enq" request through AuthManager. Replies
 * reach onResponse only while this fragment is AuthManager's callback, which onDataRefresh sets. A
 * list reply fills statementDates and the ListView, and a StatementClickListener keeps the
 * matching paths. A generic reply's hex content is written to the static downloadPath and handed
 * to a PDF viewer.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.StatementClickListener;
import androidx.appcompat.app.TextRowAdapter;
import androidx.core.content.FileProvider;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.UsageMonitor;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.gen_mobile_daily_statement_enq_response;
import hk.com.lanberel.xml.model.mobile_daily_statement_enq_response;
import app.receiver.AmountFormatter;
import api.ApiRequest;
import api.AuthManager;
import api.ResponseCallback;
import base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

public final class DailyStatementFragment extends BaseFragment implements ResponseCallback{
	/**
	 * Static, so every instance shares it; both the file write and the FileProvider URI use it, so
	 * it must hold a path before a generic reply arrives.
	 */
	public static String downloadPath;
	public TextRowAdapter statementAdapter = null;
	public ListView statementListView = null;
	/**
	 * Holds the display rows; after a reply with no dates it holds the single no-record message.
	 */
	public final ArrayList statementDates = new ArrayList();
	public String dailyStatementPath;
	public TextView headerTextView;

	public DailyStatementFragment()
	{
		setFragmentLiveCycle(true);
	}
	
	@Override
	public final void onResponse(ApiRequest request, XMLApiResponseMessage apiResponsMessage,int requestCode)
	{
		// A reply that arrives after the page was left finds no screen.
		if (getActivity() == null) {
			return;
		}
		((ExtendedActivity)getActivity()).showProgress(false);
		
		// Handles two response types. The generic one carries hex content, saved to downloadPath
		// and shown with a viewer. The list one carries dates and paths separated by "%%".
		if ((apiResponsMessage == null) || (!(apiResponsMessage instanceof mobile_daily_statement_enq_response))) {
			if ((apiResponsMessage!=null)&&(apiResponsMessage instanceof gen_mobile_daily_statement_enq_response)){
				gen_mobile_daily_statement_enq_response lmobile_daily_statement_enq_response = (gen_mobile_daily_statement_enq_response)apiResponsMessage;
				// The viewer is started only when saveHexToFile reports success; otherwise the
				// reply is dropped silently.
				if (AmountFormatter.saveHexToFile(getContext(),downloadPath,lmobile_daily_statement_enq_response.hexStr)) {
					// opened as the news attachments are: a VIEW intent through the FileProvider
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The authority is the package name plus ".provider", which must match a
					// FileProvider declared in the manifest, or getUriForFile throws.
					intent.setDataAndType(FileProvider.getUriForFile(getActivity().getApplicationContext(),
							getActivity().getPackageName() + ".provider", new File(downloadPath)), "application/pdf");
					// NO_HISTORY keeps the viewer off the back stack, and the read grant lets the
					// viewer open the content URI.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(intent);
				}
			}
		}
		else{
			mobile_daily_statement_enq_response lmobile_daily_statement_enq_response = (mobile_daily_statement_enq_response)apiResponsMessage;
			String dailyStatementStr = lmobile_daily_statement_enq_response.daily_statement_dateStr;
			this.dailyStatementPath = lmobile_daily_statement_enq_response.daily_statement_pathStr;
			// With no date string, the list shows one no-record row and gets no item click
			// listener, so tapping it does nothing.
			if (dailyStatementStr == null)
			{
				this.statementDates.clear();
				this.statementDates.add(getActivity().getResources().getString(R.string.statment_no_record));
				this.statementAdapter = new TextRowAdapter(getActivity(), this.statementDates,2);
				this.statementListView = ((ListView)getView().findViewById(R.id.dailyStatementListView));
				this.statementListView.setAdapter(this.statementAdapter);
			}
			else 
			{
				// Dates and paths are both split on "%%" and pair up by position: the i-th list
				// row's path is pListStr[i]. dailyStatementPath must be non-null whenever the date
				// string is.
				String[] sListStr = dailyStatementStr.split("%%");
				String[] pListStr = this.dailyStatementPath.split("%%");
				this.statementDates.clear();
				for (int i = 0; i < sListStr.length; i++) 
				{
					// Each entry is cut into 4, 2 and 2 characters joined by dashes, so "ABCDEFGH"
					// becomes "ABCD-EF-GH"; an entry shorter than 8 characters throws
					// StringIndexOutOfBoundsException.
					String lStrDate = sListStr[i].substring(0, 4) + "-" + sListStr[i].substring(4, 6) + "-" + sListStr[i].substring(6, 8);
					this.statementDates.add(lStrDate);
				}
				this.statementAdapter = new TextRowAdapter(getActivity(), this.statementDates,2);
				this.statementListView = ((ListView)getView().findViewById(R.id.dailyStatementListView));
				this.statementListView.setAdapter(this.statementAdapter);
				this.statementListView.setOnItemClickListener(new StatementClickListener(2,this,pListStr));
			}
		
		}
		
	}
	
	@Override
	public final void onRetry(){}

	@Override
	public final void onShow(){		
			getActivity();
	}
	
	@Override
	public final void onDataRefresh()
	{
		// When isDebugFlagJ is set, the page background and header text take theme colors;
		// headerTextView comes from onCreateView, so the view must exist before this runs.
		if(ExtendedApplication.isDebugFlagJ){
			int color = AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(DailyStatementFragment.this),
					R.attr.cn_estatement_highlight_color);
			getView().setBackgroundColor(color);
			headerTextView.setVisibility(View.VISIBLE);
			headerTextView.setTextColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(DailyStatementFragment.this),
					R.attr.cn_estatement_header_text_color));
		}

		// Registers this activity and fragment with AuthManager so that replies to requests call
		// onResponse here.
		AuthManager.instance.setUIContext((ExtendedActivity)getActivity());
		AuthManager.instance.setCallback(this);	
		
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		((ExtendedActivity)getActivity()).showProgress(false);
		ApiRequest aRequest = new ApiRequest();
		XMLRequestMessage requestMessage = aRequest.getRequestMessage();
		requestMessage.a_type = "mobile_daily_statement_enq";
		requestMessage.client_acc_code = AuthManager.instance.getClientAccCode();
		// An invalid request is never sent, so no reply follows and the list stays empty.
		if (aRequest.isValid())
		AuthManager.instance.sendRequest(aRequest);
		
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		Bundle args = getArguments();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View login = inflater.inflate(R.layout.view_daily_statement, container, false);	
		// Kept for onDataRefresh, which shows and colors it.
		headerTextView = ((TextView) login.findViewById(R.id.headerTextView));
		
		
		return login;
	}
	
	@Override
	public final void onHide()
	{
		// Clears the UsageMonitor callback when the page is hidden.
		UsageMonitor.instance.setUsageCallback(null);
	}
	
}
