/*
 * Handles clicks on the IPO application screen, with an action chosen by the mode fixed at
 * construction. Mode 0 opens a list of quantity titles and mode 1 a list of loan-ratio titles,
 * each in a Holo dialog whose item clicks go to a DialogChoiceListener holding this listener.
 * Every other mode snapshots the fragment's captureView into a bitmap and shows it in an
 * ImagePreviewDialog that gets the fragment as its callback. The fragment's captureView,
 * qtyOptions and ipoInfo must be set before a click.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import tasks.DelayedRunnable;
import hk.com.lanberel.ExtendedApplication;
import app.util.AppContext;
import dialog.ImagePreviewDialog;

public final class IpoApplicationClickListener implements View.OnClickListener
{
	
	public IpoApplicationClickListener(SecIPOApplicationFragment fragment, int mode)
	{
		this.mode = mode;
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View view)
	{
		switch(mode)
		{
			// default shares the case 2 block, so any mode other than 0 or 1 takes the snapshot.
			default:
			case 2:
			{
				Bitmap bitmap;
				
				View viewToCapture = fragment.captureView;
				
				// The first attempt lays the view out at its current position with its existing
				// measured size. If anything throws, the catch re-measures with UNSPECIFIED specs,
				// lays the view out at 0,0 and builds the cache again. The drawing cache is
				// enabled before building and disabled after copying.
				try {
					viewToCapture.setDrawingCacheEnabled(true);
					int left = viewToCapture.getLeft();
					int top = viewToCapture.getTop();
					viewToCapture.layout(left,top, left + viewToCapture.getMeasuredWidth(), top + viewToCapture.getMeasuredHeight());
					viewToCapture.buildDrawingCache(true);
					bitmap = Bitmap.createBitmap(viewToCapture.getDrawingCache());
					viewToCapture.setDrawingCacheEnabled(false);
				} catch (Throwable error) {
					error.printStackTrace();
					viewToCapture.setDrawingCacheEnabled(true);
					viewToCapture.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					viewToCapture.layout(0, 0, viewToCapture.getMeasuredWidth(), viewToCapture.getMeasuredHeight());
					viewToCapture.buildDrawingCache(true);
					bitmap = Bitmap.createBitmap(viewToCapture.getDrawingCache());
					viewToCapture.setDrawingCacheEnabled(false);
				}
				

				ImagePreviewDialog popup = new ImagePreviewDialog();
				popup.setStyle(1,0);
				popup.bitmap = bitmap;
				
				popup.show(fragment.getFragmentManager(),"dialog");
				
				if (ExtendedApplication.isDebugFlagK) {
					AppContext.postDelayed(new DelayedRunnable(popup, 21), 5L);
				}

				// The callback is set after show, on the same dialog object.
				popup.setCallback(fragment);
									
				break;
			}
			case 0: {
				String[] numberList = fragment.qtyOptions.getIPOQtyTitleArray(fragment.ipoInfo);
				Activity activity = fragment.getActivity();
				// display numberList
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Dialog);
				// The second DialogChoiceListener argument is 9 here and 10 for the loan-ratio
				// list below.
				builder.setItems(numberList, new DialogChoiceListener(this, 9));
				builder.show();
				
				break;
			}
			case 1: {
				String[] numberList = fragment.ipoInfo.getIPOLoanRatioTitleArray();
				Activity activity = fragment.getActivity();
				// display numberList
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Dialog);
				builder.setItems(numberList, new DialogChoiceListener(this, 10));
				builder.show();
				
				break;
			}
		}
	}
	
	/**
	 * Chosen once in the constructor; it selects the branch in onClick.
	 */
	public final int mode;
	public final SecIPOApplicationFragment fragment;
}
