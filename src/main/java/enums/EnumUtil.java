package enums;

/**
 * Maps 1-based tab numbers kept by screens to the 0-based positions their switches use.
 */
public final class EnumUtil {

    private EnumUtil() {
    }

    /** 1 gives 0, 2 gives 1, ...; values below 1 give -1. */
    public static int ordinal(int number) {
        return number >= 1 ? number - 1 : -1;
    }
}
