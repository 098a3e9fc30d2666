/*
 * A checked exception with no fields or message of its own.
 */
package cwork.android.autologgerlite.core.car;

public final class CarFileException extends Exception {
}
