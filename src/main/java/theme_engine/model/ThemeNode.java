/*
 * Models one element of the theme tree read from an XmlPullParser: its name, every attribute as a
 * key-value map, an ordered child list and a link to its parent. init is where a parsed element
 * enters the tree. It copies the attributes, then links the node to its parent in both directions,
 * so children keep parse order.
 */
package theme_engine.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.ScriptTags;

public abstract class  ThemeNode implements ScriptTags{

	private String mName;
	private Map<String, String> mAttrs = new HashMap();;
	private List<ThemeNode> mChildren= new ArrayList();;
	private ThemeNode mParent;
	
	/**
	 * Called while the parser sits on the element's start tag. The "name" attribute is kept both
	 * as mName and in the map, and mName is null when the tag has no such attribute.
	 */
	private void fillNameAndAttrs(XmlPullParser parser, ThemeNode themeNode){
		themeNode.setName(parser.getAttributeValue(null,"name"));
		int count = parser.getAttributeCount();
		for (int i = 0;i < count;i++){
			themeNode.putAttr(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
	}
	
	protected void addChild(ThemeNode themeNode){
		mChildren.add(themeNode);
	}
	
	public Map<String, String> getAttrs(){
		return mAttrs;
	}
	
	public List<ThemeNode> getChildren(){
		return mChildren;
	}
	
	/**
	 * Readable label; an unnamed root gives "ThemeDocument(name:null)".
	 */
	public String getIdentity(){
		return getClass().getSimpleName() + "(name:" + getName() + ")";
	}
	
	public String getName(){
		return mName;
	}
	
	public ThemeNode getParent(){
		return mParent;
	}
	
	/**
	 * parent must be non-null, since addChild is called on it. Each call appends, so initializing
	 * the same node twice lists it twice.
	 */
	protected void init(XmlPullParser xmlPullParser, ThemeNode themeNode, ThemeNode parent){
		themeNode.fillNameAndAttrs(xmlPullParser, themeNode);
		themeNode.setParent(parent);
		parent.addChild(themeNode);
	}
	
	public void putAttr(String key, String value){
		mAttrs.put(key, value);
	}
	
	public void setName(String name){
		mName = name;
	}
	
	public void setParent(ThemeNode parent){
		mParent = parent;
	}
}
