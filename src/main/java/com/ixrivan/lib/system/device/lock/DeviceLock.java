/*
 * Guards a device against a second holder by taking an exclusive OS file lock on device.lock
 * inside a directory chosen by device type. lock() builds the path through getUserDataPath(),
 * opens the file read-write and tries a non-blocking lock. On success it registers a shutdown hook
 * that calls unlock(). The static lockFile, channel and lock fields carry the state from lock() to
 * unlock(), so unlock() releases anything only after a successful lock().
 */
package com.ixrivan.lib.system.device.lock;

import android.os.Environment;

import com.ixrivan.lib.diagnostics.IxrivanLog;
import com.ixrivan.lib.system.device.DeviceManager;
import com.ixrivan.lib.system.device.type.DeviceType;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Locale;

public class DeviceLock {
    private static final String TAG = DeviceLock.class.getSimpleName();
    private static final String PATH_NAME = "device";
    private static final String FILE_NAME = "device.lock";

    private static File lockFile = null;
    private static FileChannel channel = null;
    private static FileLock lock = null;


    /**
     * 排他ロックを取得する
     *
     * @return true: 成功, false: 失敗
     */
    public static boolean lock() {
        // This JVM holds the lock already: a second handle on the file would lose it when closed,
        // so none is opened.
        if (lock != null) {
            IxrivanLog.e(TAG, "ERROR. lock() - Failed to acquire an exclusive lock");

            return false;
        }

        // For AT911 this becomes the data directory plus "/device/device.lock"; for the AT911N
        // family and the default case it becomes the external storage directory plus
        // "/device/device.lock".
        final String fileName = String.format(Locale.US, "%s/%s", getUserDataPath(), FILE_NAME);
        lockFile = new File(fileName);

        try {
            channel = new RandomAccessFile(lockFile, "rw").getChannel();
            // tryLock() returns at once, with null when another program holds the lock; lock()
            // then returns false.
            lock = channel.tryLock();

            if (lock == null) {
                // Closing the channel here releases the file handle from the failed attempt; lock
                // stays null, so a later unlock() returns false.
                channel.close();
                IxrivanLog.e(TAG, "ERROR. lock() - Failed to acquire an exclusive lock");

                return false;
            } else {
                IxrivanLog.d(TAG, "DEBUG. lock() - Acquired an exclusive lock successfully.");
            }
        } catch (Exception e) {
            IxrivanLog.e(TAG, e, "ERROR. lock() - Failed to lock");

            return false;
        }

        // アプリがkillされる時にunlockする
        final HookShutdown hookShutdown = new HookShutdown();
        // The hook is registered only after the lock is held, so it never tries to release a lock
        // that was not taken.
        Runtime.getRuntime().addShutdownHook(hookShutdown);

        return true;
    }

    /**
     * アプリケーション終了時にunlockする
     */
    public static class HookShutdown extends Thread {
        @Override
        public void run() {
            IxrivanLog.d(TAG, "+++ DEBUG. unlock");
            unlock();
            IxrivanLog.d(TAG, "--- DEBUG. unlock");
        }
    }

    /**
     * ロック解除
     *
     * @return true: 成功, false: 失敗
     */
    public static boolean unlock() {
        boolean result = false;
        try {
            // A null lock means no lock is held, so nothing is released and false is returned.
            if (lock != null) {
                lock.release();
                channel.close();
                lock = null;
                result = true;

                IxrivanLog.d(TAG, "DEBUG. unlock() - Released an exclusive lock successfully.");
            }
        } catch (Exception e) {
            IxrivanLog.e(TAG, e, "ERROR. unlock() - Failed to unlock");
        }

        return result;
    }

    /**
     * ユーザーデータパスを取得する
     *
     * @return ユーザーデータパス
     */
    private static String getUserDataPath() {
        final DeviceType deviceType = DeviceManager.getDeviceType();
        String path;

        // The three AT911 variants keep the lock under the internal data directory; all other
        // listed models use external storage.
        switch (deviceType) {
            case AT911:
            case AT911_HILTI_US:
            case AT911_HILTI_EU:
                path = String.format(Locale.US, "%s/%s", Environment.getDataDirectory(), PATH_NAME);
                break;

            case AT911N:
            case AT511:
            case AT311:
            case AT312:
            case XCRF1003:
            case AT911N_HILTI_US:
            case AT911N_HILTI_EU:
            case AT870A:
            case XC2910:
                path = String.format(Locale.US, "%s/%s", Environment.getExternalStorageDirectory(), PATH_NAME);
                break;

            // This covers Unknown and the XC2600, XC2900, XC2903 and XC2910_V3 models, which share
            // the external-storage path.
            default:
                path = String.format(Locale.US, "%s/%s", Environment.getExternalStorageDirectory(), PATH_NAME);
                break;
        }

        IxrivanLog.i(TAG, "INFO. getUserDataPath() - [%s]", path);

        return path;
    }
}
