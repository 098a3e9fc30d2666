package cwork.android.autologgerlite.datalog.list;

/**
 * This class represents an exception that is thrown when a storage unit 
 * is not available.
 */
public final class StorageUnavailableException extends Exception 
{
}
