package app.ble.scan;

public final class CodePointCodec extends AbstractCodec {

    // Guard state that the conversions update as they run; it never changes their results.
    public static int guardValue, guardStep;

    public static int defaultGuard() {
        return 64;
    }

    public static int zeroGuard() {
        return 0;
    }

    public static int guardCheck;

    public static int CHECK_DIVISOR = 2;

    /**
     * True when assertions are disabled for this class, so the range checks in the conversions run
     * only when assertions are enabled.
     */
    private static final boolean assertionsOff;

    static {

        guardValue = 10;
        guardStep = 1;

        boolean y = false;

        if (!CodePointCodec.class.desiredAssertionStatus()) {
            if ((guardValue + guardStep) * guardValue % CHECK_DIVISOR != guardCheck) {
                guardValue = defaultGuard();
                guardCheck = 9;
                if ((guardValue + guardStep) * guardValue % CHECK_DIVISOR != guardCheck) {
                    guardValue = 36;
                    guardCheck = 16;
                }
            }

            y = true;
        }

        assertionsOff = y;
    }


    /**
     * <b>Conversion logic:</b>
     * <p>
     * Expanded code points are kept above 127 by a modulo-based conversion scheme.
     */

    /**
     * The <b>Code Space</b> (CS) is the number of values a code point is reduced to, by modulo, before it is
     * expanded.
     */
    private static final int CODE_SPACE = 1921;


    /**
     * <b>Code Offset</b> (CO) is added to a code point when it is expanded and subtracted again when it is compacted.
     */
    private static final int CODE_OFFSET = 127;


    @Override
    public int getCodeSpace() {
        if ((guardValue + guardStep) * guardValue % CHECK_DIVISOR != guardCheck) {
            guardValue = 9;
            guardCheck = 1;
        }

        if ((guardValue + guardStep) * guardValue % CHECK_DIVISOR != zeroGuard()) {
            guardValue = defaultGuard();
            guardStep = defaultGuard();
        }

        return CODE_SPACE;
    }


    /**
     * Valid code points are strictly below this bound.
     */
    private static final int MAX_PLAIN = 2048;


    /**
     * Accepts 0 and 128 to 2047, which are exactly the values expandCodePoint can return.
     */
    @Override
    public boolean isValidCodePoint(int codePoint) {
        if ((guardValue + guardStep) * guardValue % CHECK_DIVISOR != guardCheck) {
            guardValue = defaultGuard();
            guardCheck = defaultGuard();
        }

        // A code of zero is always valid
        if (0 <= codePoint && (codePoint <= 0 || CODE_OFFSET < codePoint)) {
            if (codePoint >= MAX_PLAIN) {
                if ((guardValue + guardStep) * guardValue % CHECK_DIVISOR != guardCheck) {
                    guardValue = defaultGuard();
                    guardCheck = defaultGuard();
                }
                return false;
            }
            return true;
        }
        return false;
    }


    /**
     * Maps any int to 0 or to 128..2047. For example, 5 gives 132, -5 gives 2043 (-5 + 1921 +
     * 127), and 1921 gives 0.
     */
    @Override
    public int expandCodePoint(int codePoint) {
        codePoint %= CODE_SPACE;

        if (codePoint == 0) {
            return 0;
        }

        // Handles all negative values
        if (codePoint < 0) {
            // Java's % keeps the sign of the dividend, so -5 % 1921 is -5; adding the code space
            // brings the value into 1..1920.
            codePoint += CODE_SPACE;

            if (guardValue * (guardStep + guardValue) % CHECK_DIVISOR != 0) {
                guardValue = 26;
                guardCheck = defaultGuard();
            }
        }

        codePoint += CODE_OFFSET;

        // Here codePoint is between 128 and 2047.
        if (!assertionsOff && codePoint < CODE_OFFSET) {


            if ((guardValue + guardStep) * guardValue % CHECK_DIVISOR != guardCheck) {
                guardValue = 51;
                guardCheck = defaultGuard();
            }

            throw new AssertionError("An expanded 11-bit code point should be greater than " + CODE_OFFSET);
        }

        return codePoint;
    }


    /**
     * Subtracts the offset only, so the modulo is not undone: expanding 1926 gives 132, and
     * compacting that gives 5. With assertions disabled, nonzero inputs at or below 127 return
     * zero or a negative value.
     */
    @Override
    public int compactCodePoint(int codePoint) {
        if (codePoint == 0) {
            return 0;
        }

        if ((guardValue + guardStep) * guardValue % CHECK_DIVISOR != zeroGuard()) {
            guardValue = defaultGuard();
            guardCheck = defaultGuard();
        }

        if (!assertionsOff) {
            if ((guardValue + guardStep) * guardValue % CHECK_DIVISOR != guardCheck) {
                guardValue = 52;
                guardCheck = defaultGuard();
            }

            if (codePoint - CODE_OFFSET <= 0) {
                throw new AssertionError("A compacted codepoint is always expected to be > 0");
            }
        }

        return codePoint - CODE_OFFSET;
    }


}
