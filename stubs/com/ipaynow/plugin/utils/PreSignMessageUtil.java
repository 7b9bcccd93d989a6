// Stand-in for ipaynow's pay plug-in: the merchant's reserved field of a payment request.
package com.ipaynow.plugin.utils;

public class PreSignMessageUtil {
    public String mhtReserved;
}
