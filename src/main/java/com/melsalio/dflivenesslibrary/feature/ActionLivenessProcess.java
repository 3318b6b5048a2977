/*
 * Sets up an action-based liveness check. It names the liveness and result activities, fills the
 * launch intent with the anti-hack flag and localized face hints, and builds an extras bundle
 * whose motion sequence is the default action list joined by spaces.
 */
package com.melsalio.dflivenesslibrary.feature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melsalio.dflivenesslibrary.R;
import com.melsalio.dflivenesslibrary.liveness.DFActionLivenessActivity;
import com.melsalio.dflivenesslibrary.result.DFActionResultActivity;

import java.util.ArrayList;
import java.util.List;

public class ActionLivenessProcess extends FeatureProcessBase{
    /**
     * Appends each entry followed by one space, so ["STILL","BLINK"] gives "STILL BLINK " with a
     * trailing space; a null list gives "".
     */
    public static String getActionSequence(List<String> list) {
        StringBuilder out = new StringBuilder();
        if (list!=null) {
            for (String s : list) {
                out.append(s);
                out.append(" ");
            }
        }
        return out.toString();
    }

    public static String getActionSequence(Context context) {
        return getActionSequence(getDefaultSequenceList());
    }

    /**
     * Returns a new list on each call, so callers may change it without affecting later calls.
     */
    public static List<String> getDefaultSequenceList() {
        List<String> out = new ArrayList<>();
        out.add("STILL");
        out.add("BLINK");
        out.add("MOUTH");
        out.add("NOD");
        out.add("YAW");
        return out;
    }

    @Override
    public void addIntentExtra(Intent intent, Context context) {
        // The anti-hack value comes from getAntiHack() in the base class.
        intent.putExtra("key_anti_hack", getAntiHack());
        intent.putExtra("key_detect_image_result", true);
        // Hint texts are read from resources through the given context, so they follow the app's
        // locale.
        intent.putExtra("com.dfsdk.liveness.message.hasface", context.getString(R.string.string_liveness_has_face_and_holdstill_hint));
        intent.putExtra("com.dfsdk.liveness.message.noface", context.getString(R.string.string_liveness_no_face_hint));
        intent.putExtra("com.dfsdk.liveness.message.facenotvalid", context.getString(R.string.liveness_face_not_valid_hint));
    }

    @Override
    public Bundle generateBundleExtra(Context context) {
        try {
            Bundle extra = new Bundle();

            extra.putString("outType", "video");
            // Always the five default actions, whatever the context holds.
            extra.putString("com.dfsdk.liveness.motionSequence", getActionSequence(context));
            extra.putString("complexity", "normal");

            return extra;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Class getActivityClass() {
        return DFActionLivenessActivity.class;
    }

    @Override
    public Class getResultActivityClass() {
        return DFActionResultActivity.class;
    }
}
