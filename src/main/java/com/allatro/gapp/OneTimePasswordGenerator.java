/*
 * Computes HMAC-SHA1 one-time passwords. generateOtpForCounter packs a counter into eight bytes,
 * and generateOtp signs them with the secret and picks four digest bytes at a dynamic or fixed
 * offset. It then reduces them to a decimal code, optionally appends a Luhn check digit, and
 * left-pads the result with zeros.
 */
package com.allatro.gapp;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OneTimePasswordGenerator {

    private static final int[] POWERS_OF_TEN = {
            1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000
    };

    private static final int[] DOUBLE_DIGIT_MAP = {
            0, 2, 4, 6, 8, 1, 3, 5, 7, 9
    };

    /**
     * Example: code 12 with size 2 doubles 2 to 4 and adds 1, for a sum of 5, so it returns 5. A
     * sum ending in 0 returns 0, not 10.
     */
    public static int checkDigit(long code, int size) {
        // Luhn-style check digit over the lowest `size` decimal digits
        boolean double_digit = true;
        int check_digit = 0;
        while (size-- > 0) {
            int digit = (int) (code % 10);
            code /= 10;
            if (double_digit) {
                digit = DOUBLE_DIGIT_MAP[digit];
            }
            check_digit += digit;
            double_digit = !double_digit;
        }

        check_digit = check_digit % 10;
        if (check_digit > 0) {
            check_digit = 10 - (check_digit % 10);
        }
        return check_digit;
    }

    public static byte[] hmacSha1(byte[] keyBytes, byte[] value) {
        try {
            Mac mac;
            try {
                // If this fails, it falls back to a second algorithm name, and if that also fails
                // the exception reaches the outer catch and is rethrown unchecked.
                mac = Mac.getInstance("HmacSHA1");
            } catch (final NoSuchAlgorithmException ignored) {
                mac = Mac.getInstance("HMAC-SHA-1");
            }
            final SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "RAW");
            mac.init(signingKey);
            return mac.doFinal(value);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static String generateOtpForCounter(byte[] secret,
            long movingFactor,
            int digits,
            boolean addCheckDigit,
            int truncationOffset) {

        // Writes the counter big-endian, so a factor of 1 becomes seven zero bytes followed by 1.
        byte[] msg = new byte[8];
        long value = movingFactor;
        for (int i = msg.length - 1; i >= 0; i--) {
            msg[i] = (byte) (value & 0xFF);
            value >>= 8;
        }

        return generateOtp(secret,
                msg,
                digits,
                addCheckDigit,
                truncationOffset);
    }

    public static String generateOtp(
            byte[] secret,
            byte[] msg,
            int digits,
            boolean addCheckDigit,
            int truncationOffset) {

        int result;

        int digitsNum = digits;
        if (addCheckDigit) {
            digitsNum++;
        }

        byte[] digest = hmacSha1(secret, msg);

        int offset = digest[digest.length - 1] & 0xf;

        // A caller's offset is used only when all four bytes read from it fit in the digest;
        // otherwise the low nibble of the last byte picks the offset.
        if ((0 <= truncationOffset)
                && (truncationOffset < (digest.length - 4))) {
            offset = truncationOffset;
        }

        // Masking the top byte with 0x7f clears the sign bit, so neither binary nor the remainder
        // below is ever negative.
        int binary = ((digest[offset] & 0x7f) << 24)
                | ((digest[offset + 1] & 0xff) << 16)
                | ((digest[offset + 2] & 0xff) << 8)
                | (digest[offset + 3] & 0xff);

        // digits must be 0 to 8 to index the table; for example, binary 1234567890 with 6 digits
        // gives 567890.
        result = binary % (POWERS_OF_TEN[digits]);
        if (addCheckDigit) {
            result = result * 10 + checkDigit(result, digits);
        }

        String resultString = Integer.toString(result);
        // For example, 42 with 6 digits becomes 000042, and with a check digit 422 becomes
        // 0000422.
        while (resultString.length() < digitsNum) {
            resultString = "0" + resultString;
        }

        return resultString;
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared RuntimeException return type lets callers write throw sneakyThrow(...),
        // although this never returns normally.
        throw (T) thrown;
    }

}
