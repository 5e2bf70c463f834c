/*
 * Builds three fixed strings from lookups into tables of lowercase letters, uppercase letters,
 * digits and four symbols, so each string appears in the code only as a chain of table indexes.
 * The builders are static and rebuild their string on every call. getInstance returns a lazily
 * created object that holds no state of its own.
 */
package com.ixnovio.adx.sdk.util;

public final class AlphabetHelper {

    /**
     * Index 0 to 25 maps to a to z, for example LOWERCASE[2] is "c". UPPERCASE follows the same
     * order, and each DIGITS index equals its digit.
     */
    private static final String[] LOWERCASE = {
            "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"
    };

    private static final String[] UPPERCASE = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    };

    private static final String[] DIGITS = {
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
    };

    /**
     * Index 0 is hyphen, 1 period, 2 colon, 3 slash.
     */
    private static final String[] SYMBOLS = {
            "-", ".", ":", "/"
    };

    public static AlphabetHelper instance;

    /**
     * Creates the object on first call, without a lock.
     */
    public static AlphabetHelper getInstance() {
        if (instance == null) {
            instance = new AlphabetHelper();
        }
        return instance;
    }

    /**
     * Joins thirty lookups into a thirty-character string of letters and digits. Every index used
     * lies within its table's bounds.
     */
    public static String buildKeyA() {
        return LOWERCASE[25] + UPPERCASE[7] + LOWERCASE[12] + DIGITS[8]
                + LOWERCASE[12] + UPPERCASE[6] + UPPERCASE[0] + DIGITS[0]
                + UPPERCASE[25] + UPPERCASE[20] + LOWERCASE[14] + UPPERCASE[21]
                + UPPERCASE[15] + UPPERCASE[10] + DIGITS[2] + UPPERCASE[23]
                + LOWERCASE[5] + LOWERCASE[7] + UPPERCASE[13] + UPPERCASE[15]
                + DIGITS[3] + UPPERCASE[15] + UPPERCASE[1] + UPPERCASE[18]
                + UPPERCASE[1] + LOWERCASE[21] + UPPERCASE[9] + LOWERCASE[20]
                + LOWERCASE[16] + UPPERCASE[4];
    }

    /**
     * Joins twenty-four lookups into a twenty-four-character string of letters and digits.
     */
    public static String buildKeyB() {
        return
                UPPERCASE[11] + UPPERCASE[19] + UPPERCASE[0] + UPPERCASE[8] +
                        DIGITS[4] + UPPERCASE[6] + UPPERCASE[7] + DIGITS[6] +
                        LOWERCASE[1] + UPPERCASE[24] + LOWERCASE[10] + UPPERCASE[18] +
                        LOWERCASE[18] + DIGITS[5] + LOWERCASE[12] + UPPERCASE[13] +
                        LOWERCASE[19] + DIGITS[6] + UPPERCASE[21] + UPPERCASE[19] +
                        DIGITS[7] + DIGITS[4] + LOWERCASE[19] + DIGITS[8];
    }

    /**
     * Joins thirty-four lookups into a thirty-four-character string. Unlike the other two
     * builders, it uses all four symbols as well as letters and one digit.
     */
    public static String buildKeyC() {
        return
                LOWERCASE[7] + LOWERCASE[19] + LOWERCASE[19] + LOWERCASE[15] + LOWERCASE[18] +
                        SYMBOLS[2] + SYMBOLS[3] + SYMBOLS[3] + LOWERCASE[20] + LOWERCASE[18] +
                        SYMBOLS[0] + LOWERCASE[22] + LOWERCASE[4] + LOWERCASE[18] +
                        LOWERCASE[19] + SYMBOLS[0] + DIGITS[1] + SYMBOLS[1] + LOWERCASE[11] +
                        LOWERCASE[14] + LOWERCASE[6] + SYMBOLS[1] + LOWERCASE[0] +
                        LOWERCASE[11] + LOWERCASE[8] + LOWERCASE[24] + LOWERCASE[20] +
                        LOWERCASE[13] + LOWERCASE[2] + LOWERCASE[18] + SYMBOLS[1] +
                        LOWERCASE[2] + LOWERCASE[14] + LOWERCASE[12];
    }

}
