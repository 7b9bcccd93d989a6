/*
 * Parses an XML string into an XmlNode tree with the Android pull parser, and reads values from
 * that tree with a short slash-separated path. parse walks the events once, links each element to
 * its parent by comparing its depth with the previous element's depth, and returns the depth-1
 * element. selectValue descends from a given node by child name and ends at an attribute, a text()
 * step or a child's text.
 */
package com.brinetec.android.plugin.device.xml;

import android.util.Xml;

import com.brinetec.android.plugin.device.StreamUtil;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser
{
  public static XmlNode parse(String xml)
    throws Exception
  {
    XmlPullParser parser = Xml.newPullParser();
    parser.setInput(StreamUtil.toStream(xml), "utf-8");
    int event = -1;
    XmlNode rootNode = null;
    XmlNode parent = null;
    XmlNode prev = null;
    int state = -1;
    // Depth of the last non-root element. Starting at 1 makes the first child, at depth 2, count
    // as a step deeper.
    int preDepth = 1;
    while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
    {
      event = parser.getEventType();
      if (event == XmlPullParser.START_TAG)
      {
        XmlNode node = new XmlNode();
        int curDepth = parser.getDepth();
        node.setName(parser.getName());
        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
          XmlAttribute attr = new XmlAttribute();
          attr.setName(parser.getAttributeName(i));
          attr.setValue(parser.getAttributeValue(i));
          node.getAttributes().add(attr);
          node.getAttributeMap().put(attr.getName(), attr);
        }
        if (curDepth == 1)
        {
          rootNode = node;
        }
        else
        {
          // Going deeper makes the previous element the parent, and going shallower climbs one
          // level per step. For <a><b><c/></b><d/></a>, b and c get parents a and b; d, at depth 2
          // after depth 3, climbs from b to a.
          if (curDepth > preDepth) {
            parent = prev;
          }
          for (int up = curDepth; up < preDepth; up++) {
            parent = parent.getParent();
          }
          node.setParent(parent);
          parent.getChildren().add(node);
          // The map keeps only the last child with a given name, while the children list keeps all
          // of them.
          parent.getChildMap().put(node.getName(), node);
          preDepth = curDepth;
        }
        prev = node;
        state = 1;
      }
      // Text is stored only between a start tag and the next end tag. Text following a child's end
      // tag is dropped, and a later text event overwrites an earlier one.
      if ((event == XmlPullParser.TEXT) && (state == 1)) {
        prev.setText(parser.getText());
      }
      if (event == XmlPullParser.END_TAG) {
        state = -1;
      }
      parser.next();
    }
    return rootNode;
  }
  
  public static String selectValue(XmlNode node, String selectXpath)
  {
    String value = null;
    String sxpath = selectXpath;
    // One leading slash is removed. The first segment names a child of node, not node itself, so
    // "/item/@id" reads the id attribute of node's item child.
    if (sxpath.startsWith("/")) {
      sxpath = sxpath.substring(1);
    }
    if (sxpath.contains("/"))
    {
      String childName = sxpath.substring(0, sxpath.indexOf("/"));
      XmlNode child = node.getChild(childName);
      if (child != null) {
        value = selectValue(child, sxpath.substring(sxpath.indexOf("/") + 1));
      }
    }
    else if (sxpath.startsWith("@"))
    {
      String attrName = sxpath.substring(1);
      XmlAttribute attr = node.getAttribute(attrName);
      if (attr != null) {
        value = attr.getValue();
      }
    }
    else if (sxpath.equals("text()"))
    {
      value = node.getText();
    }
    else
    {
      // A bare last segment returns that child's text; any missing step yields null.
      node = node.getChild(sxpath);
      if (node != null) {
        value = node.getText();
      }
    }
    return value;
  }
}
