/*
 * Converts between bytes and Base32 text using one shared table built once in the static
 * initializer: a 32-letter alphabet, a reverse lookup map, and mask 31 and shift 5, both derived
 * from the alphabet length. decode normalises its input, then packs 5 bits per character into a
 * bit buffer and emits a byte each time 8 bits are available. encode works the other way, pulling
 * bytes into the buffer and emitting one character per 5 bits, with zero bits filling the final
 * group and no '=' padding. Cloning is refused.
 */
package auth.otp;

import java.util.HashMap;
import java.util.Locale;

public final class Base32 {
    public static final Base32 INSTANCE;
    public char[] alphabet;
    public int mask;
    public int shift;
    public HashMap charMap;

    static {
        Base32 instance = new Base32();
        instance.alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();
        // Mask and shift only work because the alphabet length is a power of two: 32 gives mask 31
        // and shift 5.
        instance.mask = instance.alphabet.length - 1;
        instance.shift = Integer.numberOfTrailingZeros(instance.alphabet.length);
        instance.charMap = new HashMap();
        int i = 0;
        while(i < instance.alphabet.length) {
            instance.charMap.put(instance.alphabet[i], Integer.valueOf(i));
            ++i;
        }

        INSTANCE = instance;
    }

    public static byte[] decode(String encoded) throws DecodingException {
        // Whitespace at the ends, every hyphen and space and any trailing '=' are removed and
        // letters are upper-cased, so 'mzxw-6ytb ==' is read as 'MZXW6YTB'.
        String cleaned = encoded.trim().replaceAll("-", "").replaceAll(" ", "").replaceFirst(
                "[=]*$", "").toUpperCase(Locale.US);
        // The length rounds down: 8 characters give 40 bits and 5 bytes, 7 give 35 bits and 4
        // bytes, and leftover bits that do not fill a byte are dropped.
        byte[] result = cleaned.length() == 0 ? new byte[0] : new byte[cleaned.length() * (
                Base32.INSTANCE.shift) / 8];
        char[] chars = cleaned.toCharArray();
        int i = 0;
        int buffer = 0;
        int bitsLeft = 0;
        int next = 0;
        while(i < chars.length) {
            char ch = chars[i];
            if(Base32.INSTANCE.charMap.containsKey(ch)) {
                // Old bits are never cleared from buffer; only the 8 bits just below bitsLeft
                // matter, and the byte cast keeps just those.
                buffer = buffer << Base32.INSTANCE.shift | (Base32.INSTANCE.mask & (
                        ((Integer) Base32.INSTANCE.charMap.get(ch)).intValue()));
                bitsLeft += Base32.INSTANCE.shift;
                if(bitsLeft >= 8) {
                    result[next] = (byte) (buffer >> bitsLeft - 8);
                    bitsLeft -= 8;
                    ++next;
                }

                ++i;
                continue;
            }

            // Any character outside the alphabet after normalisation, such as '1' or an '=' in the
            // middle, aborts the whole decode.
            throw new DecodingException("Illegal character: " + ch);
        }

        return result;
    }
    
    public static String encode(byte[] data) {
        if (data.length == 0) {
            return "";
        }
        if (data.length >= 1 << 28) {
            // The computation below will fail, so don't do it.
            throw new IllegalArgumentException();
        }

        // Rounds up to whole characters: 1 byte gives (8+4)/5 = 2 characters and 5 bytes give
        // exactly 8.
        int outputLength = (data.length * 8 + INSTANCE.shift - 1) / INSTANCE.shift;
        StringBuilder result = new StringBuilder(outputLength);

        int buffer = data[0];
        int next = 1;
        int bitsLeft = 8;
        while (bitsLeft > 0 || next < data.length) {
            if (bitsLeft < INSTANCE.shift) {
                if (next < data.length) {
                    buffer <<= 8;
                    buffer |= (data[next++] & 0xff);
                    bitsLeft += 8;
                } else {
                    // When input runs out with fewer than 5 bits left, the buffer is shifted left
                    // to append zero bits up to a full group.
                    int pad = INSTANCE.shift - bitsLeft;
                    buffer <<= pad;
                    bitsLeft += pad;
                }
            }
            int index = INSTANCE.mask & (buffer >> (bitsLeft - INSTANCE.shift));
            bitsLeft -= INSTANCE.shift;
            result.append(INSTANCE.alphabet[index]);
        }
        return result.toString();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
