/*
 * Styles and handles the terms of use link in ActionBarFragment2. A tap opens the web view
 * activity at ExtendedApplication.termsOfUseUrl with back and close buttons and no menu. The span
 * is drawn bold in colorF with no underline.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.UOBOWebViewActivity;

public final class TermsOfUseSpan extends ClickableSpan {
    public final ActionBarFragment2 fragment;

    public TermsOfUseSpan(final ActionBarFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(fragment.getActivity(), UOBOWebViewActivity.class);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_CLOSE_BUTTON, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
        intent.putExtra(UOBOWebViewActivity.EXTRA_URL, ExtendedApplication.termsOfUseUrl);

        fragment.getActivity().startActivity(intent);
    }

    @Override
    public void updateDrawState(final TextPaint textPaint) {
        // Does not call super, so ClickableSpan's default link colour is not applied; colour, bold
        // face and the missing underline all come from these three lines.
        textPaint.setColor(this.fragment.getResources().getColor(R.color.colorF));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setUnderlineText(false);
    }
}
