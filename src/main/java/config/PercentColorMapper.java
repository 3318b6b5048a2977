package config;

import android.graphics.Color;

import hk.com.lanberel.manager.SettingManager;

/**
 * Text colour of a signed figure (change, growth): rise colour above zero, fall colour below,
 * gray at zero. Rise is green and fall red unless inverted (the red-rise setting).
 */
public final class PercentColorMapper {

    public static final PercentColorMapper instance = new PercentColorMapper();

    public static final int NEUTRAL = Color.GRAY;

    private volatile boolean riseFallColorInverted;

    private PercentColorMapper() {
    }

    public void setRiseFallColorInverted(boolean inverted) {
        riseFallColorInverted = inverted;
    }

    public int colorFor(double value) {
        if (value > 0d) {
            return riseFallColorInverted ? SettingManager.COLOUR_RED : SettingManager.COLOUR_GREEN;
        }
        if (value < 0d) {
            return riseFallColorInverted ? SettingManager.COLOUR_GREEN : SettingManager.COLOUR_RED;
        }
        return NEUTRAL;
    }
}
