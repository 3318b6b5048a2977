package condition;

import hk.com.lanberel.manager.LanguageManager;

/**
 * Display name of a conditional-order code (e.g. "SL" stop limit, "UT" up trigger, "OCO"),
 * from the strings orderhistory_type_<code> (no code: "now"); the code itself when there is no
 * such string.
 */
public final class ConditionFormatter {

    private ConditionFormatter() {
    }

    public static String format(String conditionCode) {
        if (conditionCode == null || conditionCode.length() == 0) {
            conditionCode = "now";
        }
        String key = "orderhistory_type_" + conditionCode.replace(" ", "_");
        String name = LanguageManager.getStringByKey(key);
        if (name.equals(key)) {
            String lower = key.toLowerCase();
            name = LanguageManager.getStringByKey(lower);
            if (name.equals(lower)) {
                return conditionCode;
            }
        }
        return name;
    }
}
