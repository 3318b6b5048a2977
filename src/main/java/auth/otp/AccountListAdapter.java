/*
 * Binds account rows for two different hosts from one row layout. The constructor fixes viewType:
 * 0 for an AuthenticatorActivity backed by an OtpAccount array, 1 for a TimerHostFragment backed
 * by a list of AccountItem. getView casts owner and each item according to that value. Mode 0
 * shows a pin, a user name and either a next-code button or a countdown indicator. Mode 1 also
 * splits the item's '&&'-separated accountInfo to fill a broker logo, captions and a second token
 * line, reads and writes shared static state in AppInfo and TimerHostFragment, and wires delete,
 * show-token and next-code listeners.
 */
package auth.otp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import util.StringUtils;
import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.LanberelAuthenticator.CountdownIndicator;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import app.listener.AccountActionListener;
import info.AppInfo;

import java.util.ArrayList;

public final class AccountListAdapter extends ArrayAdapter {

    /**
     * Selects the getView branch; any value other than 0 takes the fragment branch, so owner must
     * then be a TimerHostFragment.
     */
    public final int viewType;
    /**
     * Either the AuthenticatorActivity or the TimerHostFragment given to the constructor; getView
     * casts it without checking, so it must match viewType.
     */
    public final Object owner;

    public AccountListAdapter(AuthenticatorActivity activity, Context context, OtpAccount[] data) {
        super(context, R.layout.user_row, data);
        this.viewType = 0;
        this.owner = activity;
    }

    public AccountListAdapter(TimerHostFragment timerFragment, Context context, ArrayList dataList) {
        super(context, R.layout.user_row, dataList);
        this.viewType = 1;
        this.owner = timerFragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        switch(viewType) {
            case 0:
                LayoutInflater inflater = ((AuthenticatorActivity)this.owner).getLayoutInflater();
                OtpAccount item = (OtpAccount)this.getItem(position);
                // A recycled row is reused as is, which is why each if below sets the view state
                // in both of its branches; a new row is inflated with no parent.
                View itemView = convertView != null ? convertView : inflater.inflate(R.layout.user_row,
                        null);
                TextView pinCode = (TextView)itemView.findViewById(R.id.pin_value);
                TextView username = (TextView)itemView.findViewById(R.id.current_user);
                View nextOtpView = itemView.findViewById(R.id.next_otp);
                CountdownIndicator indicator = (CountdownIndicator)
                        itemView.findViewById(R.id.countdown_icon);

                // Either the next-code button is shown with a fresh OtpRefreshClickListener, also
                // kept as the row's tag, or the button is hidden, its listener and the tag are
                // cleared and the countdown indicator shows the activity's current phase.
                if(item.showNextOtp) {
                    nextOtpView.setVisibility(View.VISIBLE);
                    nextOtpView.setEnabled(item.nextOtpEnabled);
                    ((ViewGroup)itemView).setDescendantFocusability(393216);
                    OtpRefreshClickListener refreshListener = new OtpRefreshClickListener(((AuthenticatorActivity) this.owner),
                            item);
                    nextOtpView.setOnClickListener(refreshListener);
                    itemView.setTag(refreshListener);
                    indicator.setVisibility(View.GONE);
                } else {
                    nextOtpView.setVisibility(View.GONE);
                    nextOtpView.setOnClickListener(null);
                    itemView.setTag(null);
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setPhase(((AuthenticatorActivity) this.owner).countdownPhase);
                }

                // A pin equal to the empty_pin string is squeezed to 0.87 of its width; any other
                // pin is set back to 1 because the row may have been recycled.
                if(((AuthenticatorActivity) this.owner).getString(R.string.empty_pin).equals(item.pin)) {
                    pinCode.setTextScaleX(0.87f);
                } else {
                    pinCode.setTextScaleX(1f);
                }

                pinCode.setText(item.pin);
                username.setText(item.userName);

                return itemView;
            default:
                LayoutInflater rowInflater = LayoutInflater.from(AppInfo.appContext);
                final AccountItem item1 = (AccountItem)this.getItem(position);
                View itemView1 = convertView != null ? convertView : rowInflater.inflate(R.layout.user_row,
                        null);
                final ImageView deleteBtn = (ImageView)itemView1.findViewById(R.id.delete_btn);
                TextView regIdView = (TextView)itemView1.findViewById(R.id.reg_id);
                final ImageView brokerLogo = (ImageView)itemView1.findViewById(R.id.broker_logo);
                ImageView dragHandleBtn = (ImageView)itemView1.findViewById(R.id.dragHandleButton);
                View mainDetail1 = (LinearLayout)itemView1.findViewById(R.id.main_detail_1);
                View nextOtpLayer = (LinearLayout)itemView1.findViewById(R.id.next_otp_layer);
                TextView pinValue = (TextView)itemView1.findViewById(R.id.pin_value);
                TextView currentUser = (TextView)itemView1.findViewById(R.id.current_user);
                TextView hiddenUserId = (TextView)itemView1.findViewById(R.id.hidden_user_id);
                View nextOTP = itemView1.findViewById(R.id.next_otp);
                CountdownIndicator indicator1 = (CountdownIndicator)
                        itemView1.findViewById(R.id.countdown_icon);
                View mainDetail2 = (LinearLayout)itemView1.findViewById(R.id.main_detail_2);
                TextView pinValue2 = (TextView)itemView1.findViewById(R.id.pin_value2);
                final TextView showTokenBtn = (TextView)itemView1.findViewById(R.id.showTokenBtn);
                TextView tokenCountDown = (TextView)itemView1.findViewById(R.id.tokenCountdown);
                final ProgressBar progressBar = (ProgressBar)itemView1.findViewById(R.id.progressBar);
                // parts[3] is read on every bind, so accountInfo needs at least four
                // '&&'-separated fields, and five when parts[3] is non-empty because parts[4] is
                // then used. parts[3] keys the broker, shown-token, countdown and token-value
                // maps, and parts[1] and parts[0] joined by '&&' key the pin cache and toggle
                // maps. For example 'u&&r&&x&&B1&&A9' gives broker key B1, caption text A9 and
                // cache key 'r&&u'.
                final String[] parts = item1.accountInfo.split("&&");
                if(!AppInfo.getInstance().isEmpty(parts[3])) {
                    // A stored logo is a Base64 string decoded to a bitmap; a missing or empty
                    // entry falls back to the launcher icon.
                    String logoData = AppInfo.brokerLogos.get(parts[3]);
                    if(!AppInfo.getInstance().isEmpty(logoData)) {
                        byte[] logoBytes = Base64.decode(logoData, Base64.DEFAULT);
                        brokerLogo.setImageBitmap(BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length));
                    } else {
                        brokerLogo.setImageResource(R.drawable.ic_launcher);
                    }

                    String brokerName = AppInfo.brokerNames.get(parts[3]);
                    // With SECURITY_OPTION the caption is the broker name, a blank line, then the
                    // account-id caption and parts[4]; otherwise only the account-id part is
                    // shown.
                    if(AppInfo.SECURITY_OPTION) {
                        StringBuilder nameBuilder = StringUtils.builderOf(brokerName, "\n\n");
                        nameBuilder.append(AppInfo.appContext.getResources().getString(
                                R.string.acc_id_caption));
                        nameBuilder.append(parts[4]);
                        currentUser.setText(nameBuilder.toString());
                    } else {
                        currentUser.setText(AppInfo.appContext.getResources().getString(
                                R.string.acc_id_caption) + parts[4]);
                    }

                    // One specific package name gets a larger 18 sp caption.
                    if(this.getContext().getPackageName().equals("hk.com.lanberel.qmis.token")) {
                        currentUser.setTextSize(18f);
                    }

                    // The hidden text holds the same parts[1]&&parts[0] key that indexes the pin
                    // cache below.
                    hiddenUserId.setText(parts[1] + "&&" + parts[0]);
                } else {
                    // With no broker key the row shows the launcher icon and clears both texts, so
                    // a recycled row keeps nothing from its previous account.
                    brokerLogo.setImageResource(R.drawable.ic_launcher);
                    currentUser.setText("");
                    hiddenUserId.setText("");
                }

                // Two package names skip the registration-id caption; for them regIdView keeps
                // whatever text it already had.
                if(!this.getContext().getPackageName().equals("hk.com.lanberel.uob.token") &&
                        !this.getContext().getPackageName().contains("hk.com.lanberel.css.token")) {
                    regIdView.setText(AppInfo.appContext.getResources().getString(R.string.reg_id_caption) +
                            parts[3]);
                    if(this.getContext().getPackageName().equals("hk.com.lanberel.qmis.token")) {
                        regIdView.setTextSize(18f);
                    }
                }

                // Listeners are recreated on each bind so that they refer to this row's current
                // item and parsed parts.
                deleteBtn.setOnClickListener(new AccountActionListener(3, this, item1));
                showTokenBtn.setOnClickListener(new FixedListClickListener(this, pinValue2, showTokenBtn, tokenCountDown,
                        progressBar, parts, item1));

                // SINGLE_LINE_TOKEN shows only the first detail line; otherwise the second line
                // appears, and its state depends on whether this broker key is in shownTokens.
                if(AppInfo.SINGLE_LINE_TOKEN) {
                    mainDetail1.setVisibility(View.VISIBLE);
                    mainDetail2.setVisibility(View.INVISIBLE);
                    showTokenBtn.setVisibility(View.INVISIBLE);
                } else {
                    mainDetail1.setVisibility(View.INVISIBLE);
                    mainDetail2.setVisibility(View.VISIBLE);
                    showTokenBtn.setVisibility(View.VISIBLE);

                    // A revealed token hides the show button and shows the value, countdown and
                    // progress bar. A new CountdownTimer starts when a stored remaining count
                    // other than '0' exists, read as seconds, so a stored 25 gives a 25000 ms
                    // timer.
                    if(AppInfo.shownTokens.contains(parts[3])) {
                        pinValue2.setVisibility(View.VISIBLE);
                        showTokenBtn.setVisibility(View.INVISIBLE);
                        tokenCountDown.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        if(AppInfo.tokenCountdowns.get(parts[3]) != null &&
                                !AppInfo.tokenCountdowns.get(parts[3]).toString().equals("0")) {
                            new CountdownTimer(Integer.parseInt(AppInfo.tokenCountdowns.get(parts[3]).toString()) * 1000,
                                    parts, tokenCountDown, progressBar).start();
                        }
                    } else {
                        pinValue2.setVisibility(View.INVISIBLE);
                        showTokenBtn.setVisibility(View.VISIBLE);
                        tokenCountDown.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }

                // In the two-line layout an unrevealed token also hides the first line's pin and
                // next-code layer; a revealed token makes pinValue2 and that layer visible in
                // either layout.
                if(!AppInfo.shownTokens.contains(parts[3])) {
                    if(!AppInfo.SINGLE_LINE_TOKEN) {
                        pinValue.setVisibility(View.INVISIBLE);
                        nextOtpLayer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    pinValue2.setVisibility(View.VISIBLE);
                    nextOtpLayer.setVisibility(View.VISIBLE);
                }

                // Same next-code handling as the activity branch, but with OtpNextClickListener
                // and the fragment's countdown phase.
                if(item1.showNextOtp) {
                    nextOTP.setVisibility(View.VISIBLE);
                    nextOTP.setEnabled(item1.nextOtpEnabled);
                    ((ViewGroup)itemView1).setDescendantFocusability(393216);
                    OtpNextClickListener nextListener = new OtpNextClickListener(((TimerHostFragment) this.owner),
                            item1);
                    nextOTP.setOnClickListener(nextListener);
                    itemView1.setTag(nextListener);
                    indicator1.setVisibility(View.GONE);
                } else {
                    nextOTP.setVisibility(View.GONE);
                    nextOTP.setOnClickListener(null);
                    itemView1.setTag(null);
                    indicator1.setVisibility(View.VISIBLE);
                    indicator1.setPhase(((TimerHostFragment) this.owner).countdownPhase);
                }

                // The literal placeholder pin gets the narrower 0.87 scale; other pins are set
                // back to full width.
                if("_ _ _ _ _ _".equals(item1.pin)) {
                    pinValue.setTextScaleX(0.87f);
                } else {
                    pinValue.setTextScaleX(1f);
                }

                String joined = "";
                for(int i = 0; i < parts.length; ++i) {
                    joined = CurrencyTextBinder.concat(joined, parts[i], ", ");
                }

                // With a 60-second period the first-line pin alternates between a fresh and a
                // cached value across binds. While showCachedPins is set, the cached pin is shown.
                // Otherwise a missing or false toggle, or an empty cache entry, shows the current
                // pin, caches it and sets the toggle true; a true toggle shows the cached pin and
                // sets it false. Starting with no entry, successive binds show fresh, cached,
                // fresh and so on.
                if(AppInfo.tokenPeriod == 60) {
                    if(((TimerHostFragment) this.owner).showCachedPins) {
                        pinValue.setText((CharSequence) TimerHostFragment.pinCache.get(parts[1] + "&&" + parts[0]));
                    } else if(AppInfo.pinToggles.get(parts[1] + "&&" + parts[0]) == null || AppInfo.pinToggles.get(
                            parts[1] + "&&" + parts[0]).booleanValue() == false || TimerHostFragment.pinCache.get(
                            parts[1] + "&&" + parts[0]) == null) {
                        pinValue.setText(item1.pin);
                        TimerHostFragment.pinCache.put(parts[1] + "&&" + parts[0], item1.pin);
                        AppInfo.pinToggles.put(parts[1] + "&&" + parts[0], Boolean.valueOf(true));
                    } else {
                        pinValue.setText((CharSequence) TimerHostFragment.pinCache.get(
                                parts[1] + "&&" + parts[0]));
                        AppInfo.pinToggles.put(parts[1] + "&&" + parts[0], Boolean.valueOf(false));
                    }
                } else {
                    // Any other period always shows the item's current pin and leaves the cache
                    // untouched.
                    pinValue.setText(item1.pin);
                }

                // A stored token value for this broker key takes precedence over the item pin on
                // the second line.
                if(!AppInfo.getInstance().isEmpty(AppInfo.tokenValues.get(parts[3]))) {
                    pinValue2.setText((CharSequence) AppInfo.tokenValues.get(parts[3]));
                } else {
                    pinValue2.setText(item1.pin);
                }

                // Edit mode is a static flag shared by all rows, and each bind sets the drag state
                // of the whole list, not only of this row.
                if(TimerHostFragment.editMode) {
                    deleteBtn.setVisibility(View.VISIBLE);
                    dragHandleBtn.setVisibility(View.VISIBLE);
                    TimerHostFragment.dragListView.setDragEnabled(true);
                } else {
                    deleteBtn.setVisibility(View.INVISIBLE);
                    dragHandleBtn.setVisibility(View.INVISIBLE);
                    TimerHostFragment.dragListView.setDragEnabled(false);
                }

                // Binding the last position clears showCachedPins, so cached pins are shown only
                // until the final row of that pass has been bound.
                if(this.getCount() == position + 1) {
                    ((TimerHostFragment) this.owner).showCachedPins = false;
                }

                return itemView1;
        }
    }
}
