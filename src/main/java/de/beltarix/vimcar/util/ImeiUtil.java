package de.beltarix.vimcar.util;

public class ImeiUtil {

    private ImeiUtil() {

    }

    /**
     * Validates a 15-digit IMEI by its check digit.
     */
    public static boolean isDongleIdValid(String dongleId) {
        // Only 15-digit input is checked; anything else is invalid.
        if (dongleId == null || !dongleId.matches("[0-9]{15}")) {
            return false;
        }

        long dId = Long.parseLong(dongleId);
        // Checks Luhn Formula
        int s = 0;
        // Position 15 is the rightmost digit, so every second digit from the right is doubled.
        for (int i = 15; i >= 1; i--) {
            int d = (int) (dId % 10);
            if (i % 2 == 0)
                d *= 2;
            s += sumDig(d);
            dId /= 10;
        }
        return s % 10 == 0;
    }

    /**
     * Digit sum of a doubled digit, e.g. 14 gives 1 + 4 = 5.
     */
    private static int sumDig(int n) {
        int a = 0;
        while (n > 0) {
            a = a + n % 10;
            n /= 10;
        }
        return a;
    }

}
