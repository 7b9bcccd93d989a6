package com.brinetec.android.plugin.device.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlNode
{
  private String name;
  private String text;
  private XmlNode parent;
  private final List<XmlAttribute> attributes = new ArrayList<XmlAttribute>();
  private final Map<String, XmlAttribute> attributeMap = new HashMap<String, XmlAttribute>();
  private final List<XmlNode> children = new ArrayList<XmlNode>();
  private final Map<String, XmlNode> childMap = new HashMap<String, XmlNode>();
  
  public String getName()
  {
    return name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public String getText()
  {
    return text;
  }
  
  public void setText(String text)
  {
    this.text = text;
  }
  
  public XmlNode getParent()
  {
    return parent;
  }
  
  public void setParent(XmlNode parent)
  {
    this.parent = parent;
  }
  
  public List<XmlAttribute> getAttributes()
  {
    return attributes;
  }
  
  public Map<String, XmlAttribute> getAttributeMap()
  {
    return attributeMap;
  }
  
  public XmlAttribute getAttribute(String name)
  {
    return attributeMap.get(name);
  }
  
  public List<XmlNode> getChildren()
  {
    return children;
  }
  
  public Map<String, XmlNode> getChildMap()
  {
    return childMap;
  }
  
  public XmlNode getChild(String name)
  {
    return childMap.get(name);
  }
}
