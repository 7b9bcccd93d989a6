package com.brinetec.android.plugin.device;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class StreamUtil {

    public static InputStream toStream(String str) {
        return new ByteArrayInputStream(str.getBytes(Charset.forName("utf-8")));
    }
}
