package com.brinetec.android.plugin.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.brinetec.android.plugin.pub.PluginConfig;
import com.brinetec.android.plugin.pub.PluginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KeyEncryptorTest {

    @Test
    public void theSentDesKeyDecryptsBackOnlyWithTheCommKey() {
        String commKey = PluginConfig.getKeyParam("CommPKey");
        byte[] desKey = PluginData.getDesKey();
        byte[] sent = Base64.decode(KeyEncryptor.encryptKey(desKey, commKey), Base64.DEFAULT);

        assertArrayEquals(desKey, TripleDes.decrypt(Base64.decode(commKey, Base64.DEFAULT), sent));
        assertFalse(Arrays.equals(desKey, TripleDes.decrypt(new byte[24], sent)));
    }
}
