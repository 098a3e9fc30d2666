/*
 * Checked exception with no message or cause, thrown when opening a session file fails.
 */
package cwork.android.autologgerlite.storage;

public final class StorageException extends Exception {
}
