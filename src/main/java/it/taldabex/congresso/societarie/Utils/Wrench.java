package it.taldabex.congresso.societarie.Utils;

/**
 * Small conversions
 */
public class Wrench {

    /**
     * Alpha 0.0-1.0 as two hex digits, e.g. 0.5 gives "80"
     */
    public static String getHexStrAlphaValue(float alpha) {
        // 1.0 gives 255, "FF". 0.5 gives 127.5, which rounds to 128, "80". Only 0.0 to 1.0 fits
        // two digits.
        return String.format("%02X", Math.round(alpha * 255));
    }
}
