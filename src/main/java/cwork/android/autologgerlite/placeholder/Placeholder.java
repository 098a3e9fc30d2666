package cwork.android.autologgerlite.placeholder;

/**
 * Has no members.
 */
public final class Placeholder {

}
