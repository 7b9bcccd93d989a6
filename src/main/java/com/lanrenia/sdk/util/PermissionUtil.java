/*
 * Reports whether every entry of a permission result array equals PERMISSION_GRANTED.
 */
package com.lanrenia.sdk.util;

import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean allGranted(int[] grantResults) {
        // An empty array counts as not granted.
        if (grantResults.length < 1) {
            return false;
        } else {
            int size = grantResults.length;
            for(int i = 0; i < size; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }
}
