package com.brinetec.android.plugin.device.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    @Test
    public void parsesANestedAnswer() throws Exception {
        XmlNode root = XmlParser.parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<upPay application=\"crashQueryOrder.Rsp\"><Order><Pay><Status>02</Status></Pay>"
                + "<OrderId>BT1</OrderId></Order><RespCode>0000</RespCode></upPay>");

        assertEquals("upPay", root.getName());
        assertEquals("crashQueryOrder.Rsp", XmlParser.selectValue(root, "@application"));
        assertEquals("02", XmlParser.selectValue(root, "/Order/Pay/Status"));
        // elements after a deeper one stay with their own parent
        assertEquals("BT1", XmlParser.selectValue(root, "Order/OrderId"));
        assertEquals("0000", XmlParser.selectValue(root, "RespCode"));
        assertEquals(2, root.getChildren().size());
        assertNull(XmlParser.selectValue(root, "Order/PayTime"));
    }
}
