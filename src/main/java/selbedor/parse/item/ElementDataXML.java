/*
 * Models one element of a parsed tree: its name, text value, attributes and child elements, all in
 * document order. Both constructors create the two lists, so they are never null, and the getters
 * hand out the live lists. toString renders the element and its whole subtree as XML-like text.
 */
package selbedor.parse.item;

import java.util.ArrayList;

public class ElementDataXML
{
	private ArrayList<AttributElement> listAttr = null;
	
	private String name = "";
	
	private String value = "";
	
	private ArrayList<ElementDataXML> listElem = null;
	
	public ElementDataXML()
	{
		listAttr = new ArrayList<AttributElement>();
		listElem = new ArrayList<ElementDataXML>();
	}
	
	public ElementDataXML(String name)
	{
		this();
		this.name = name;
	}
	
	public void addAttribut(AttributElement e)
	{
		listAttr.add(e);
	}
	
	public void addElem(ElementDataXML e)
	{
		listElem.add(e);
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public ArrayList<ElementDataXML> getListElement()
	{
		return listElem;
	}
	
	public ArrayList<AttributElement> getListAttribut()
	{
		return listAttr;
	}
	
	public AttributElement getAttribut(int i)
	{
		return listAttr.get(i);
	}
	
	public ElementDataXML getElement(int i)
	{
		return listElem.get(i);
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	public String toString()
	{
		String tmp = "<"+name;
		for(int i=0; i<listAttr.size(); i++)
			tmp = tmp.concat(listAttr.get(i).toString());
		// An element with no children and an empty value closes itself, as in "<a/>". A value of
		// "x" gives "<a>x</a>" followed by a newline, with each child on its own tab-indented line
		// before the value.
		if(listElem.size()!=0||!"".equals(getValue()))
		{
			tmp = tmp.concat(">");
			for(int i=0; i<listElem.size(); i++)
				tmp = tmp.concat("\n\t"+listElem.get(i).toString());
			tmp = tmp.concat(value+"</"+name+">\n");
		}
		else
			tmp = tmp.concat("/>");
		return tmp;
	}
}
