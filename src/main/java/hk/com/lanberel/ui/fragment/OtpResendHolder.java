/*
 * Builds the login verification dialog. When loginMode is 0 it shows a set-second-password layout;
 * otherwise it shows the SMS, email, second-password or token panel for modes 1 to 4. The static
 * secondPwPositions string selects three password positions. From them the dialog builds an HTML
 * illustration over a sample string, enables only the matching input fields and lists their
 * indices in digitIndices. Button clicks are routed through TradeDialogClickListener codes 0 to 8,
 * and a ScreenCountdownTimer disables the visible resend button for the configured interval.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import api.AuthManager;
import handlers.ClickHandler;
import util.StringUtils;

import java.util.ArrayList;

public final class OtpResendHolder extends DialogFragment {
	/**
	 * Static state that callers set before showing the dialog; onCreateDialog reads loginMode and
	 * secondPwPositions when it builds the view.
	 */
	public static int loginMode = 0;
	public View dialogView;
	public static LeftDrawerFragment loginHolder;
	public static String secondPwPositions;
	/**
	 * digitIndices, digitChunks and rankWords are built in step: entry i of each describes the
	 * i-th requested position.
	 */
	public ArrayList<Integer> digitIndices;
	public ArrayList<String> digitChunks;
	public ArrayList rankWords;
	public TextView illustrationView;
	public Button resendButton;
	public TextView resendTimerView;
	public Button rightButton;
	public final ScreenCountdownTimer resendTimer;

	public OtpResendHolder() {
		AuthManager auth = AuthManager.instance;
		int interval;
		// The email interval takes precedence when both codes apply, and 30 seconds is the
		// fallback when neither does.
		if (auth.getClientAuthResponse().shouldUseEmailAuthCode()) {
			interval = auth.getUserSetting().ResendOTPTimeIntervalForEMAIL();
		} else if (auth.getClientAuthResponse().shouldUseSMSAuthCode()) {
			interval = auth.getUserSetting().ResendOTPTimeIntervalForSMS();
		} else {
			interval = 30;
		}
		// The interval is in seconds, and half a second is added; for example, 30 becomes 30500
		// ms.
		int totalMs = interval * 1000 + 500;
		resendTimer = new ScreenCountdownTimer(this, totalMs, 2);
	}

	/**
	 * Moves focus forward to the first enabled, empty field at or after the focused one; fields
	 * before it are never chosen, and nothing moves if no field has focus.
	 */
	public final void focusNextEmptyField() {
		View next;
		int focusedIndex = -1;
		int[] ids = {
				R.id.secondpwtextfield1,
				R.id.secondpwtextfield2,
				R.id.secondpwtextfield3,
				R.id.secondpwtextfield4,
				R.id.secondpwtextfield5,
				R.id.secondpwtextfield6,
				R.id.secondpwtextfield7,
				R.id.secondpwtextfield8
		};
		for (int i = 0; i < 8; i++) {
			next = dialogView.findViewById(ids[i]);
			// focusedIndex is set in the same iteration it is tested, so an empty focused field
			// keeps the focus itself.
			if (next.isFocused())
				focusedIndex = i;
			if (next.isEnabled())
				if (((EditText) next).getText().toString().length() == 0)
					if (focusedIndex != -1) {
						next.requestFocus();
						break;
					}
		}
	}

	public final void startResendCooldown() {
		View emailBtn = dialogView.findViewById(R.id.EMAILresendBtn);
		View smsBtn = dialogView.findViewById(R.id.SMSresendBtn);
		// The cooldown applies only when a resend button is visible; the SMS check runs second, so
		// SMS wins if both flags are set.
		if (emailBtn.getVisibility() == View.VISIBLE
				|| smsBtn.getVisibility() == View.VISIBLE) {
			AuthManager auth = AuthManager.instance;
			if (auth.getClientAuthResponse().shouldUseEmailAuthCode()) {
				resendButton = dialogView.findViewById(R.id.EMAILresendBtn);
			}
			if (auth.getClientAuthResponse().shouldUseSMSAuthCode()) {
				resendButton = dialogView.findViewById(R.id.SMSresendBtn);
			}
			// If neither flag is set, resendButton keeps any earlier value, which is null on first
			// use, and no timer starts.
			if (resendButton != null) {
				resendButton.setEnabled(false);
				// The button is greyed while disabled so it looks inactive until the timer ends.
				resendButton.setTextColor(Color.rgb(169, 169, 169));
				resendTimer.start();
			}
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_DeviceDefault_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		View layoutView = inflater.inflate(R.layout.login_dialog_view, null);
		dialogView = layoutView;
		// The static cache receives the login layout even in mode 0, before dialogView is replaced
		// with the second-password layout.
		LeftDrawerFragment.cachedView = dialogView;

		if (loginMode == 0) {
			View dialoglessregisterLayout = getActivity().getLayoutInflater()
					.inflate(R.layout.set_second_pw_view, null);
			dialogView = dialoglessregisterLayout;
			Button delaymakepw = dialoglessregisterLayout
					.findViewById(R.id.delaymakepw);
			Button cancelregister = dialoglessregisterLayout
					.findViewById(R.id.cancelregister);
			Button clearPWregister = dialoglessregisterLayout
					.findViewById(R.id.clearPWregister);
			Button confirmregisterpw = dialoglessregisterLayout
					.findViewById(R.id.confirmregisterpw);

			AuthManager auth = AuthManager.instance;
			// INVISIBLE rather than GONE hides the delay button when setup is forced, while
			// keeping its space in the layout.
			if (auth.getClientAuthResponse().shouldForceToSetupSetup2ndPassword()) {
				delaymakepw.setVisibility(View.INVISIBLE);
			} else {
				delaymakepw.setVisibility(View.VISIBLE);
			}

			// Codes 0 to 3 tell the shared click listener which set-password button was pressed.
			delaymakepw.setOnClickListener(new TradeDialogClickListener(this, 0));
			cancelregister.setOnClickListener(new TradeDialogClickListener(this, 1));
			clearPWregister.setOnClickListener(new TradeDialogClickListener(this, 2));
			confirmregisterpw.setOnClickListener(new TradeDialogClickListener(this, 3));
		} else {
			View smsInputLayout = layoutView.findViewById(R.id.smsloginView);
			View emailInputLayout = dialogView
					.findViewById(R.id.emailloginView);
			View secondpwInputLayout = dialogView
					.findViewById(R.id.secondpwloginView);
			View tokenInputLayout = dialogView
					.findViewById(R.id.tokenloginView);
			// All four panels are hidden first, so that exactly one is shown for modes 1 to 4 and
			// none for any other value.
			smsInputLayout.setVisibility(View.GONE);
			emailInputLayout.setVisibility(View.GONE);
			secondpwInputLayout.setVisibility(View.GONE);
			tokenInputLayout.setVisibility(View.GONE);
			if (loginMode == 1)
				smsInputLayout.setVisibility(View.VISIBLE);
			else if (loginMode == 2)
				emailInputLayout.setVisibility(View.VISIBLE);
			else if (loginMode == 3)
				secondpwInputLayout.setVisibility(View.VISIBLE);
			else if (loginMode == 4)
				tokenInputLayout.setVisibility(View.VISIBLE);

			if (secondPwPositions != null) {
				ArrayList rank1Words = new ArrayList();
				rank1Words.add(getResources().getString(
						R.string.uilogindialogview_illustration_rank_1));
				rank1Words.add(getResources().getString(
						R.string.uilogindialogview_illustration_rank_2));
				rank1Words.add(getResources().getString(
						R.string.uilogindialogview_illustration_rank_3));
				rank1Words.add(getResources().getString(
						R.string.uilogindialogview_illustration_rank_4));
				rank1Words.add(getResources().getString(
						R.string.uilogindialogview_illustration_rank_5));
				rank1Words.add(getResources().getString(
						R.string.uilogindialogview_illustration_rank_6));

				ArrayList rank2Words = new ArrayList();
				rank2Words.add(getResources().getString(
						R.string.uilogindialogview_illustration_rank_8));
				rank2Words.add(getResources().getString(
						R.string.uilogindialogview_illustration_rank_7));

				TextView illustrationView = dialogView
						.findViewById(R.id.illustrationView);
				String illustrationMessage = CurrencyTextBinder.concat(getResources().getString(R.string.uilogindialogview_illustration_text_2nd), " ");
				// The characters at indices 1, 3 and 5 of secondPwPositions must each be a single
				// 1-based digit. The first two select one of six rank words, so they must be 1 to
				// 6.
				int maxRank1 = Integer.parseInt(secondPwPositions.substring(1, 2));
				int minRank1 = maxRank1 - 1;
				rankWords = new ArrayList();
				digitIndices = new ArrayList();
				digitChunks = new ArrayList();
				digitIndices.add(minRank1);
				digitChunks.add("d7Ab1283".substring(minRank1, maxRank1));
				rankWords.add(rank1Words.get(minRank1));
				int maxRank2 = Integer.parseInt(secondPwPositions.substring(3, 4));
				int minRank2 = maxRank2 - 1;
				digitIndices.add(minRank2);
				digitChunks.add("d7Ab1283".substring(minRank2, maxRank2));
				rankWords.add(rank1Words.get(minRank2));
				int maxRank3 = Integer.parseInt(secondPwPositions.substring(5, 6));
				// The third digit indexes the two-entry rank2Words, so it must be 1 or 2: 1 maps
				// to index 7 and 2 maps to index 6.
				int minRank3Order = maxRank3 - 1;
				// The third position is counted from the end of the sample password.
				int reversedRank3 = 7 - minRank3Order;
				digitIndices.add(reversedRank3);
				digitChunks.add("d7Ab1283".substring(reversedRank3, 8 - minRank3Order));
				rankWords.add(rank2Words.get(minRank3Order));
				for (int i = 0; i < rankWords.size(); i++)
					String.valueOf(rankWords.get(i));
				for (int i = 0; i < digitIndices.size(); i++) {
					String.valueOf(digitIndices.get(i));
				}

				// The highlight walks the first six characters and advances digitTracker on each
				// match. The first position must therefore be smaller than the second, or the
				// second is never highlighted. For digits 2, 5 and 1, indices 1 and 4 are wrapped
				// in red font tags.
				int digitTracker = 0;
				for (int i = 0; i < 6; i++)
					if (digitIndices
							.get(digitTracker) == i) {
						digitTracker++;
						illustrationMessage = StringUtils.builderOf(illustrationMessage, "<font color='#EE0000'>")
								.append("d7Ab1283".substring(i, i + 1)).append("</font>").toString();
						"d7Ab1283".substring(i, i + 1);
					} else {
						"d7Ab1283".substring(i, i + 1);
						illustrationMessage = illustrationMessage
								+ "d7Ab1283".substring(i, i + 1);
					}
				// The last two characters are checked only against the third index, which is
				// always 6 or 7.
				for (int i = 0; i < 2; i++) {
					if (digitIndices.get(2) == (i + 6))
						illustrationMessage = StringUtils.builderOf(illustrationMessage, "<font color='#EE0000'>")
								.append("d7Ab1283".substring(i + 6, i + 7))
								.append("</font>").toString();
					else
						illustrationMessage = CurrencyTextBinder.builderOf(illustrationMessage)
								.append("d7Ab1283".substring(i + 6, i + 7)).toString();
				}

				illustrationMessage = CurrencyTextBinder.builderOf(illustrationMessage)
						.append(getResources().getString(R.string.uilogindialogview_illustration_text_2nd_2)).toString();

				// The separator goes before the second and third rank words only, and language 1
				// adds a space before each word.
				for (int i = 0; i < 3; i++) {
					if (i != 0)
						illustrationMessage = CurrencyTextBinder.builderOf(illustrationMessage)
								.append(getResources().getString(R.string.uilogindialogview_illustration_separator)).toString();
					if (LanguageManager.instance.getCurrentAppLangauge() == 1)
						illustrationMessage = CurrencyTextBinder.concat(illustrationMessage, " ");
					illustrationMessage = CurrencyTextBinder.builderOf(illustrationMessage)
							.append((String) rankWords.get(i)).toString();
				}

				illustrationMessage = CurrencyTextBinder.builderOf(LanguageManager.instance.getCurrentAppLangauge() == 1
						? CurrencyTextBinder.concat(illustrationMessage, " ")
						: illustrationMessage)
						.append(getResources().getString(R.string.uilogindialogview_illustration_text_2nd_3)).toString();
				if (LanguageManager.instance.getCurrentAppLangauge() == 1)
					illustrationMessage = CurrencyTextBinder.concat(illustrationMessage, " ");
				// The chunks are joined as first, separator, second, "and" word, third, and the
				// sentence is then closed with the dot resource.
				for (int i = 0; i < 3; i++) {
					if (LanguageManager.instance.getCurrentAppLangauge() == 1)
						illustrationMessage = CurrencyTextBinder.concat(illustrationMessage, " ");
					illustrationMessage = CurrencyTextBinder.builderOf(illustrationMessage)
							.append(digitChunks.get(i)).toString();
					if (i == 0)
						illustrationMessage = CurrencyTextBinder.builderOf(illustrationMessage)
								.append(getResources().getString(R.string.uilogindialogview_illustration_separator)).toString();
					if (i == 1) {
						if (LanguageManager.instance.getCurrentAppLangauge() == 1)
							illustrationMessage = CurrencyTextBinder.concat(illustrationMessage, " ");
						illustrationMessage = CurrencyTextBinder.builderOf(illustrationMessage)
								.append(getResources().getString(R.string.uilogindialogview_illustration_and)).toString();
						if (LanguageManager.instance.getCurrentAppLangauge() == 1)
							illustrationMessage = CurrencyTextBinder.concat(illustrationMessage, " ");
					}
				}

				illustrationMessage = CurrencyTextBinder.builderOf(illustrationMessage)
						.append(getResources().getString(R.string.uilogindialogview_illustration_dot)).toString();
				// Html.fromHtml turns the font tags into colour spans in the rendered text.
				illustrationView.setText(Html.fromHtml(illustrationMessage));

				// digitCursor steps through indices 1 and 3 of secondPwPositions and advances only
				// on a match. Once it reaches 5, the first six fields are all disabled. For digits
				// 2 and 5, fields 1 and 4 (zero-based) are enabled.
				int digitCursor = 1;
				int[] textfieldLabels = {
						R.id.secondpwtextfieldlabel1,
						R.id.secondpwtextfieldlabel2,
						R.id.secondpwtextfieldlabel3,
						R.id.secondpwtextfieldlabel4,
						R.id.secondpwtextfieldlabel5,
						R.id.secondpwtextfieldlabel6,
						R.id.secondpwtextfieldlabel7,
						R.id.secondpwtextfieldlabel8
				};

				int[] textfieldIDs = {
						R.id.secondpwtextfield1,
						R.id.secondpwtextfield2,
						R.id.secondpwtextfield3,
						R.id.secondpwtextfield4,
						R.id.secondpwtextfield5,
						R.id.secondpwtextfield6,
						R.id.secondpwtextfield7,
						R.id.secondpwtextfield8
				};
				View textField;
				View textFieldLabel;
				for (int i = 0; i < 6; i++) {
					textField = dialogView
							.findViewById(textfieldIDs[i]);
					textFieldLabel = dialogView
							.findViewById(textfieldLabels[i]);
					if (digitCursor >= 4
							|| i + 1 != Integer.parseInt(secondPwPositions.substring(digitCursor, digitCursor + 1))) {
						textField.setEnabled(false);
						textFieldLabel.setVisibility(View.INVISIBLE);
					} else {
						textField.setEnabled(true);
						textFieldLabel.setVisibility(View.VISIBLE);
						digitCursor += 2;
					}
					((EditText) textField).setOnEditorActionListener(new androidx.appcompat.widget.EditorActionListener(OtpResendHolder.this, 3));
					((EditText) textField).addTextChangedListener(new androidx.appcompat.widget.FieldTextWatcher(OtpResendHolder.this, 3));
				}

				int lastDigitPos = Integer.parseInt(secondPwPositions.substring(5, 6));
				// Fields 6 and 7 are set from the third digit, mirroring the reversed index: digit
				// 1 enables the last field and digit 2 enables the one before it.
				if (lastDigitPos == 1) {
					textField = dialogView
							.findViewById(textfieldIDs[7]);
					textFieldLabel = dialogView
							.findViewById(textfieldLabels[7]);
					textField.setEnabled(true);
					textFieldLabel.setVisibility(View.VISIBLE);
					textField = dialogView
							.findViewById(textfieldIDs[6]);
					textFieldLabel = dialogView
							.findViewById(textfieldLabels[6]);
					textField.setEnabled(false);
					textFieldLabel.setVisibility(View.INVISIBLE);
				} else {
					textField = dialogView
							.findViewById(textfieldIDs[6]);
					textFieldLabel = dialogView
							.findViewById(textfieldLabels[6]);
					textField.setEnabled(true);
					textFieldLabel.setVisibility(View.VISIBLE);
					textField = dialogView
							.findViewById(textfieldIDs[7]);
					textFieldLabel = dialogView
							.findViewById(textfieldLabels[7]);
					textField.setEnabled(false);
					textFieldLabel.setVisibility(View.INVISIBLE);
				}
			}

			// This runs after dialogView is final, because startResendCooldown looks up the resend
			// buttons in it.
			startResendCooldown();
			Button emailResendBtn = dialogView
					.findViewById(R.id.EMAILresendBtn);
			TextView emailResendTimer = dialogView
					.findViewById(R.id.EMAILresendTimer);
			Button smsResendBtn = dialogView.findViewById(R.id.SMSresendBtn);
			TextView smsResendTimer = dialogView
					.findViewById(R.id.SMSresendTimer);
			Button leftButton = dialogView.findViewById(R.id.left_button);
			rightButton = dialogView.findViewById(R.id.right_button);
			Button helpsecondPWbutton = dialogView
					.findViewById(R.id.helpsecondPWbutton);
			Button tokenDownload = dialogView
					.findViewById(R.id.tokenloginDownload);

			try {
				TextView tokenDLInstruction = dialogView
						.findViewById(R.id.tokenDownloadText);
				if (tokenDLInstruction != null) {
					boolean showInstruction = ExtendedApplication.tokenDownloadTextEnabled;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ExtendedApplication.directFingerprintEnabled) {
				tokenDownload.setText(getResources().getText(
						R.string.uilogindialogview_btn_direct_fingerprint));
			}

			helpsecondPWbutton.setVisibility(View.INVISIBLE);

			// Codes 4 to 8 distinguish the email resend, SMS resend, left, right and token buttons
			// in the shared listener.
			emailResendBtn.setOnClickListener(new TradeDialogClickListener(this, 4));
			smsResendBtn.setOnClickListener(new TradeDialogClickListener(this, 5));
			leftButton.setOnClickListener(new TradeDialogClickListener(this, 6));
			rightButton.setOnClickListener(new TradeDialogClickListener(this, 7));
			helpsecondPWbutton.setOnClickListener(new ClickHandler(5));
			tokenDownload.setOnClickListener(new TradeDialogClickListener(this, 8));
		}

		// A fully transparent background (alpha 0) leaves only the layout's own drawing visible
		// around the content.
		ColorDrawable dialogBackground = new ColorDrawable(0x00FFFFFF);
		dialog.getWindow().setBackgroundDrawable(dialogBackground);

		dialog.getWindow().setContentView(dialogView);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.8F;
		dialog.getWindow().setAttributes(lp);
		// Without FLAG_DIM_BEHIND the dimAmount of 0.8 has no effect.
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The window pans to keep the focused field above the keyboard.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Touches outside the dialog do not dismiss it, so it closes only through its own buttons.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
