package it.taldabex.congresso.societarie.Utils;

/**
 * Thrown when no network is connected
 */
public class NoConnectionException extends Exception {
}
