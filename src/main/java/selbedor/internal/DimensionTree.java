/*
 * Turns the element tree in a DataXML into a tree of names for display. Each element becomes a
 * TreeParent, and each attribute becomes a TreeArg leaf. createModel wraps the root's view under
 * an unnamed node, and createView recurses through the children. Sibling elements that share a
 * name are merged into one node: createView builds the first, and verifie adds only the attribute
 * and child names that later ones bring. Attribute and element names are looked up in the same
 * child list.
 */
package selbedor.internal;

import selbedor.parse.item.DataXML;
import selbedor.parse.item.ElementDataXML;

public class DimensionTree
{
	private DataXML dtd;
	

	public DimensionTree(DataXML d)
	{
		dtd = d;
	}
	
	public TreeParent createModel()
	{
		ElementDataXML e = dtd.getRoot();
		TreeParent debut = new TreeParent("");
		debut.addChild(createView(e));
		return debut;
	}
	
	public TreeParent createView(ElementDataXML e)
	{
		TreeParent p = new TreeParent(e.getName());
		for(int i=0; i<e.getListAttribut().size(); i++)
		{
			if(!findStringTree(p, e.getAttribut(i).getName()))
				p.addChild(new TreeArg(e.getAttribut(i).getName()));
		}
		for(int i=0; i<e.getListElement().size(); i++)
		{
			if(!findStringTree(p, e.getElement(i).getName()))
				p.addChild(createView(e.getElement(i)));
			else
				verifie(e.getElement(i), p.getChildren(findBalise(p, e.getElement(i).getName())));
		}
		return p;
	}
	
	public void verifie(ElementDataXML e, TreeParent t)
	{
		for(int i=0; i<e.getListAttribut().size(); i++)
		{
			if(!findStringTree(t, e.getAttribut(i).getName()))
			{
				t.addChild(new TreeArg(e.getAttribut(i).getName()), i);
			}
		}
		for(int i=0; i<e.getListElement().size(); i++)
		{
			if(!findStringTree(t, e.getElement(i).getName()))
			{
				t.addChild(createView(e.getElement(i)), indexOfFirstBalise(t)+i);
			}
			else
				verifie(e.getElement(i), t.getChildren(findBalise(t, e.getElement(i).getName())));
		}
	}
	
	public boolean findStringTree(TreeParent t, String ch)
	{
		boolean flag = false;
		for(int i=0; i<t.getChildren().length; i++)
		{
			if(t.getChildren(i).getName().compareTo(ch)==0)
			{
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public int findBalise(TreeParent t, String ch)
	{
		for(int i=0; i<t.getChildren().length; i++)
		{
			if(t.getChildren(i).getName().compareTo(ch)==0)
				return i;
		}
		// Returns 0 when no child matches, but both callers use it only after findStringTree has
		// found the name.
		return 0;
	}
	
	/**
	 * Gives the index of the first child that is not a TreeArg, so [arg, arg, element] gives 2.
	 * With only TreeArg children it gives the last index, and 0 when there are no children.
	 */
	public int indexOfFirstBalise(TreeParent p)
	{
		int compt = 0;
		for(int i=0; i<p.getChildren().length; i++)
		{
			compt = i;
			if(!(p.getChildren(i) instanceof TreeArg))
				break;
		}
		return compt;
	}
}
