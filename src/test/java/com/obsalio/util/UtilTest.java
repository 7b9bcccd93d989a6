package com.obsalio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void signIsTheMd5OfTheValuesInKeyOrderThenTheAppKey() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", "hero01");
        params.put("pr_info", "pr-xyz");
        params.put("appid", "1001");
        params.put("", "1700000000000"); // 时间戳在空键下，排在最前
        assertEquals("9bbe7cd6254187c5a3aea32a9dc0f255", Util.getSign(params, "key-1"));
        assertEquals("c70988d581921810a20e7e061efb477e", Util.getSign(params, "key-1", Arrays.asList("", "pr_info")));
        assertEquals("b0c2732f31eb3e1c5efdd10d219124c5", Util.getSign(params, "key-1", new String[]{"appid", ""}));
        assertNull(Util.getSign(new HashMap<String, String>(), "key-1"));
    }

    @Test
    public void aNameOrPasswordIsIllegalWhenEmptyOrNotSevenToTwentyOneLong() {
        assertTrue(Util.isTextIllegal(""));
        assertTrue(Util.isTextIllegal("abcdef"));
        assertFalse(Util.isTextIllegal("abcdefg"));
        assertFalse(Util.isTextIllegal("abcdefghij0123456789x"));
        assertTrue(Util.isTextIllegal("abcdefghij0123456789xy"));
    }

    @Test
    public void aMetaDataKeyTheManifestLacksReadsAsNull() {
        assertEquals("1001", Util.getMetadata(RuntimeEnvironment.getApplication(), "SDK7477_APPID"));
        assertNull(Util.getMetadata(RuntimeEnvironment.getApplication(), "SDK7477_UNSET"));
    }
}
