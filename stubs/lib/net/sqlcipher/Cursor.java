/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor: the served SQLCipher's native library does not
 * load here, so its cursor is Android's own cursor under SQLCipher's name.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
