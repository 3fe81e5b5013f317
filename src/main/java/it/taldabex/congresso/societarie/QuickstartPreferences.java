/*
 * Holds two string constants that other code can share as keys.
 */
package it.taldabex.congresso.societarie;

public class QuickstartPreferences {
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
