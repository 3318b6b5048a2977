package hk.com.lanberel.manager;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Colours of the current theme (SettingManager theme 100 light, 101 dark) and of the rise/fall
 * setting, and the styling of headers and input controls with them.
 */
public final class ThemeManager {

    public static final ThemeManager instance = new ThemeManager();

    private ThemeManager() {
    }

    private static boolean isDark() {
        return SettingManager.instance.getThemeSetting() == 101;
    }

    /** Background colour of headers and main buttons. */
    public int getMainColor() {
        return isDark() ? Color.rgb(0x1E, 0x2A, 0x38) : Color.rgb(0x0B, 0x4F, 0x9C);
    }

    /** Background colour of input controls (fields, spinners, secondary buttons). */
    public int getControlColor() {
        return isDark() ? Color.rgb(0x3A, 0x3F, 0x47) : Color.rgb(0xE8, 0xEB, 0xEF);
    }

    /** Text colour of a rise, following the up/down colour setting. */
    public int getUpTextColour() {
        return SettingManager.getUpDownColours(null)[0];
    }

    /** Text colour of a fall, following the up/down colour setting. */
    public int getDownTextColour() {
        return SettingManager.getUpDownColours(null)[1];
    }

    /**
     * Styles a view with the theme: its background becomes a fill of the given colour, or when
     * colour is -1 of the control colour (control true) or the main colour (headers); rounded
     * gives it rounded corners. A TextView's text gets the matching contrast colour.
     */
    public static void applyTheme(View view, boolean rounded, boolean control, int colour) {
        if (view == null) {
            return;
        }
        int fill = colour != -1 ? colour : (control ? instance.getControlColor() : instance.getMainColor());
        GradientDrawable background = new GradientDrawable();
        background.setColor(fill);
        if (rounded) {
            background.setCornerRadius(6f * view.getResources().getDisplayMetrics().density);
        }
        view.setBackground(background);
        if (view instanceof TextView) {
            boolean lightFill = (Color.red(fill) * 299 + Color.green(fill) * 587 + Color.blue(fill) * 114) / 1000 > 150;
            ((TextView) view).setTextColor(lightFill ? Color.BLACK : Color.WHITE);
        }
    }
}
