package com.example.registration.utils;

public final class InputValidator {

    private InputValidator() {
        // Prevent instantiation
    }

    /**
     * Validates an ID number.
     *
     * @param id The ID number to validate.
     * @return True if the ID number is valid, false otherwise.
     */
    public static boolean isValidIdNumber(String id) {
        // Accepts numeric IDs between 6 and 10 digits
        return id != null && id.matches("\\d{6,10}");
    }

    /**
     * Validates a phone number.
     *
     * @param phone The phone number to validate.
     * @return True if the phone number is valid, false otherwise.
     */
    public static boolean isValidPhone(String phone) {
        // Kenyan phone numbers starting with +254, 254 or 0,
        // then a carrier digit (7 or 1), then 8 more digits.
        return phone != null && phone.matches("(?:\\+?254|0)(?:7|1)\\d{8}");
    }
}
