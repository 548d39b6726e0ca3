package com.example.registration.utils;

import com.example.registration.Config;

/**
 * Display formatting for 20-digit serials. The UI groups them as 5-5-5-5
 * (spaces, no dashes).
 *
 * <p>Stripping removes <em>all</em> whitespace, not just spaces, so tabs or
 * line breaks in a pasted serial are dropped too.
 */
public final class SerialFormat {

    private SerialFormat() {}

    /**
     * Formats a serial as {@code xxxxx xxxxx xxxxx xxxxx} for display. Strips
     * all whitespace first and re-splits. If the digit count isn't exactly 20,
     * returns the bare digits. {@code null} becomes the empty string.
     */
    public static String pretty(String serial) {
        if (serial == null) return "";
        // Without a Unicode flag, \s matches only ASCII whitespace, so a non-breaking space stays
        // and fails the length check.
        String digits = serial.replaceAll("\\s+", "");
        if (digits.length() != Config.SERIAL_LENGTH) return digits;
        // Split offsets are fixed at 5, 10 and 15, so this only yields four groups of five while
        // SERIAL_LENGTH is 20; below 15 it throws.
        return digits.substring(0, 5) + " "
                + digits.substring(5, 10) + " "
                + digits.substring(10, 15) + " "
                + digits.substring(15);
    }
}
