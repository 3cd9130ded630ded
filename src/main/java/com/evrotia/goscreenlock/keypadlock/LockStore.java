/*
 * Keeps hashed unlock secrets in two files in the app's private files directory and decides which
 * lock applies. initPaths must run first: until it sets the static paths, matching returns false
 * and saving does nothing. A lock counts as set only when its file holds at least one byte. The
 * password file takes priority over the gesture file, which takes priority over the gesture
 * setting in KeyguardSettings. A separate static deadline tracks a 30-second window on the
 * elapsed-realtime clock.
 */
package com.evrotia.goscreenlock.keypadlock;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.evrotia.goscreenlock.keyguard.KeyguardSettings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * gesture.key 与 password.key 的读写与校验。
 */
public final class LockStore
{
    private static long unlockDeadline = 0;
    private static String gestureFilePath = null;
    private static String passwordFilePath = null;
    /**
     * Application context kept so that clearLock can persist the settings.
     */
    private static Context appContext = null;

    public static int lockMode = 0;

    /**
     * Generates a set of file paths to store the password and
     * gesture in the application's private working area.
     * @param context The application's context
     */
    public static void initPaths(Context context)
    {
        // Paths are set only once; later calls with another context keep the first paths but still
        // refresh appContext.
        if (context != null)
        {
            try
            {
                appContext = context.getApplicationContext();
                if (gestureFilePath == null)
                    gestureFilePath = context.getFilesDir().getAbsolutePath() + "/gesture.key";
                if (passwordFilePath == null)
                    passwordFilePath = context.getFilesDir().getAbsolutePath() + "/password.key";
            }
            catch (Exception ex)
            {
            	
            }
        }
    }
    
    /**
     * Creates and returns a new lock widget that presents either a gesture lock,
     * a password lock or a pattern lock, depending on the type of lock that is set.
     * @param context The application's context
     * @param callback Called to notify the app when the lock has been removed
     * @return The newly created widget displaying a lock to the user, or null if no lock is set
     */
    public static View createLockView(Context context, UnlockCallback callback)
    {
        View view = null;
        initPaths(context);
        KeyguardSettings settings = KeyguardSettings.getInstance();
        if (LockStore.fileExists(passwordFilePath))
        {
            view = new PasswordView(context, callback);
        }
        else if (LockStore.fileExists(gestureFilePath))
            view = new PatternUnlockView(context, callback);
        else if(settings.isGestureEnable())
        {
        	view = new GestureLockView(context, callback);
        }
        return view;
    }

    /**
     * Returns 1 for a password, 2 for a gesture file, 3 for the gesture setting and 0 for no lock,
     * checked in the same order as createLockView.
     */
    public static int getLockType(Context context) {
        int type = 0;
        initPaths(context);
        KeyguardSettings settings = KeyguardSettings.getInstance();
        if (LockStore.fileExists(passwordFilePath)) {
            type = 1;
        } else if (LockStore.fileExists(gestureFilePath)) {
            type = 2;
        } else if(settings.isGestureEnable()) {
        	type = 3;
        }
        return type;
    }
    
    /**
     * Asks the launcher to start confirmation for the lock in force, using the same priority as
     * getLockType, and returns its result. With no lock it returns false without calling the
     * launcher. Unlike the methods above, it does not call initPaths.
     */
    public static boolean applyLockState(ConfirmLauncher lockState)
    {
        if (LockStore.fileExists(passwordFilePath))
        {
            return lockState.startConfirmation(2, 58);
        }
        if (LockStore.fileExists(gestureFilePath))
        {
            return lockState.startConfirmation(1, 55);
        }
        KeyguardSettings settings = KeyguardSettings.getInstance();
        if(settings.isGestureEnable())
        {
            return lockState.startConfirmation(5, 55);
        }

        return false;
    }

    /**
     * Compares the whole file content with the hash of the drawn gesture as byte arrays, so the
     * lengths must match as well as the bytes.
     */
    public static boolean matchesGesture(List gesture)
    {
        if (gestureFilePath == null)
        {
            return false;
        }
        try
        {
            RandomAccessFile gestureFile = new RandomAccessFile(gestureFilePath, "r");
            byte[] fileBytes = new byte[(int)gestureFile.length()];
            int bytesRead = gestureFile.read(fileBytes, 0, fileBytes.length);
            gestureFile.close();
            if (bytesRead <= 0)
            {
                return true;
            }
            byte[] gestureBytes = LockStore.hashGesture(gesture);
            return Arrays.equals(fileBytes, gestureBytes);
        }
        catch (FileNotFoundException ex)
        {
            return true;
        }
        catch (IOException ex)
        {
            return true;
        }
    }

    /**
     * Uses the same check as matchesGesture, comparing the stored bytes with hashPassword of the
     * typed password.
     */
    public static boolean matchesPassword(String password)
    {
        if (passwordFilePath == null)
        {
            return false;
        }
        try
        {
            RandomAccessFile passwordFile = new RandomAccessFile(passwordFilePath, "r");
            byte[] fileBytes = new byte[(int)passwordFile.length()];
            int bytesRead = passwordFile.read(fileBytes, 0, fileBytes.length);
            passwordFile.close();
            if (bytesRead <= 0)
            {
                return true;
            }
            byte[] passwordBytes = LockStore.hashPassword(password);
            return Arrays.equals(fileBytes, passwordBytes);
        }
        catch (FileNotFoundException ex)
        {
            return true;
        }
        catch (IOException ex)
        {
            return true;
        }
    }

    /**
     * Succeeds only if one byte can be read. A missing file throws FileNotFoundException and an
     * empty one throws on readByte, so a file truncated to zero length counts as no lock.
     */
    private static boolean fileExists(String filePath)
    {
        if (filePath != null)
        {
            try
            {
                RandomAccessFile targetFile = new RandomAccessFile(filePath, "r");
                try
                {
                    targetFile.readByte();
                }
                finally
                {
                    targetFile.close();
                }
                return true;
            }
            catch (FileNotFoundException ex)
            {
                // Ignored
            }
            catch (Exception ex2)
            {
            	
            }
        }
        return false;
    }

    public static boolean hasGesture()
    {
        return LockStore.fileExists(gestureFilePath);
    }

    public static boolean hasPassword()
    {
        return LockStore.fileExists(passwordFilePath);
    }

    /**
     * Saving null truncates both files to zero length, which fileExists then treats as absent. The
     * gesture setting is turned off but saved only when initPaths has stored an app context, and a
     * failed save is ignored.
     */
    public static void clearLock()
    {
        LockStore.savePassword(null);
        LockStore.saveGesture(null);
        KeyguardSettings settings = KeyguardSettings.getInstance();
        settings.setGestureEnable(false);
        if (appContext != null)
        {
            try
            {
                settings.save(appContext);
            }
            catch (IOException ex)
            {
                // Ignored
            }
        }
    }

    /**
     * Writes the hash from the start of the file without truncating first. A SHA-1 digest is
     * always 20 bytes, so it fully replaces an earlier one. Null truncates the file instead,
     * clearing the gesture lock. Write errors are ignored.
     */
    public static void saveGesture(List gesture)
    {
        if (gestureFilePath == null) return;
        byte[] gestureBytes = LockStore.hashGesture(gesture);
        try
        {
            RandomAccessFile gestureFile = new RandomAccessFile(gestureFilePath, "rw");
            if (gesture == null)
            {
                gestureFile.setLength(0);
            }
            else
            {
                gestureFile.write(gestureBytes, 0, gestureBytes.length);
            }
            gestureFile.close();
        }
        catch (FileNotFoundException ex)
        {
            // Ignored
        }
        catch (IOException ex)
        {
            // Ignored
        }
    }

    /**
     * Uses the same scheme as saveGesture. A non-null hashPassword result is always 72 bytes, so
     * it fully overwrites an earlier one.
     */
    public static void savePassword(String password)
    {
        if (passwordFilePath == null) return;
        byte[] passwordBytes = LockStore.hashPassword(password);
        try
        {
            RandomAccessFile passwordFile = new RandomAccessFile(passwordFilePath, "rw");
            if (password == null)
            {
                passwordFile.setLength(0);
            }
            else
            {
                passwordFile.write(passwordBytes, 0, passwordBytes.length);
            }
            passwordFile.close();
        }
        catch (FileNotFoundException ex)
        {
            // Ignored
        }
        catch (IOException ex)
        {
            // Ignored
        }
    }

    /**
     * Reverses gestureToString: each byte is a cell id, split into row id / 3 and column id % 3.
     * For example, byte 7 gives row 2, column 1.
     */
    public static List stringToGesture(String gestureString)
    {
        List gesture = new ArrayList();
        byte[] gestureBytes = gestureString.getBytes();
        for (int i = 0; i < gestureBytes.length; ++i)
        {
            byte cellById = gestureBytes[i];
            gesture.add(Cell.of((int)(cellById / 3), (int)(cellById % 3)));
        }
        return gesture;
    }

    /**
     * Encodes each cell as row * 3 + column in one byte, so row 1, column 2 becomes 5. A null
     * gesture gives an empty string.
     */
    public static String gestureToString(List gesture)
    {
        int i;
        if (gesture != null)
        {
            byte[] gestureBytes = new byte[gesture.size()];
            for (i = 0; i < gestureBytes.length; i++)
            {
                Cell cell = (Cell) gesture.get(i);
                int cellId = cell.getRow() * 3 + cell.getColumn();
                gestureBytes[i] = (byte)cellId;
            }
            return new String(gestureBytes);
        }
        else
        {
            return "";
        }
    }

    /**
     * Builds the same cell ids as gestureToString and returns their SHA-1 digest. If SHA-1 is
     * unavailable the raw ids are returned, and null gives null.
     */
    private static byte[] hashGesture(List gesture)
    {
        if (gesture != null)
        {
            byte[] gestureBytes = new byte[gesture.size()];
            for (int i = 0; i < gestureBytes.length; i++)
            {
                Cell cell = (Cell) gesture.get(i);
                int cellId = cell.getRow() * 3 + cell.getColumn();
                gestureBytes[i] = (byte)cellId;
            }
            MessageDigest hashAlgorithm = null;
            try
            {
                hashAlgorithm = MessageDigest.getInstance("SHA-1");
                byte[] fileBytes = hashAlgorithm.digest(gestureBytes);
                return fileBytes;
            }
            catch (NoSuchAlgorithmException ex)
            {
               return gestureBytes;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Appends a fixed hex suffix built from a constant to the password, then takes both the SHA-1
     * and the MD5 digest of the same bytes. It returns the two as uppercase hex joined together:
     * 40 plus 32 characters, 72 bytes. Null input or a missing algorithm gives null.
     */
    private static byte[] hashPassword(String password)
    {
        byte[] passwordHash = null;
        if (password != null)
        {
            try {
                String salt = Long.toHexString(1732584193);
                String saltedPassword = password + salt;
                byte[] passwordBytes = saltedPassword.getBytes();
                MessageDigest hashAlgorithm = null;
                hashAlgorithm = MessageDigest.getInstance("SHA-1");
                byte[] sha1Hash = hashAlgorithm.digest(passwordBytes);
                hashAlgorithm = MessageDigest.getInstance("MD5");
                byte[] md5Hash = hashAlgorithm.digest(passwordBytes);
                saltedPassword = toHex(sha1Hash) + toHex(md5Hash);
                passwordBytes = saltedPassword.getBytes();
                return passwordBytes;
            }
            catch (NoSuchAlgorithmException ex)
            {
                return passwordHash;
            }
        }
        return passwordHash;
    }

    /**
     * Writes two uppercase digits per byte, high nibble first. Masking with 0x0F after the shift
     * undoes sign extension, so byte -1 becomes FF and 0x3A becomes 3A.
     */
    private static String toHex(byte[] digest)
    {
        String hexDigest = "";
        for (int i = 0; i < digest.length; ++i)
        {
            hexDigest += "0123456789ABCDEF".charAt((digest[i] >> 4) & 0x0F);
            hexDigest += "0123456789ABCDEF".charAt(digest[i] & 0x0F);
        }
        return hexDigest;
    }

    /**
     * Sets the deadline to 30 seconds from now and returns it.
     */
    public static long setUnlockDeadline()
    {
        // Example: set at elapsed time 10000, the deadline is 40000. getUnlockDeadline returns it
        // until the clock passes 40000, then returns 0.
        unlockDeadline = SystemClock.elapsedRealtime() + 30000;
        return unlockDeadline;
    }

    /**
     * Returns the timestamp set by the most recent call to setUnlockDeadline
     * if it still lies within the next 30 seconds, otherwise 0.
     */
    public static long getUnlockDeadline()
    {
        long now = SystemClock.elapsedRealtime();
        if (unlockDeadline >= now && unlockDeadline <= now + 30000)
        {
            return unlockDeadline;
        }
        else
        {
            return 0;
        }
    }
}
