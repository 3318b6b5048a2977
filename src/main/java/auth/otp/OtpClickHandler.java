package auth.otp;

import android.view.View;

/**
 * The "next code" action kept as a token row's tag, so a tap on the whole row
 * (OrderItemClickListener) can run it: OtpRefreshClickListener for the local list,
 * OtpNextClickListener for the broker list.
 */
public interface OtpClickHandler extends View.OnClickListener {
}
