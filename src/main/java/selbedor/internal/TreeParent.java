/*
 * Named node of a mutable tree, where each node holds its children in insertion order plus a link
 * back to its parent.
 */
package selbedor.internal;

import java.util.ArrayList;

public class TreeParent
{
	private String name;
	
	private TreeParent parent = null;
	
	private ArrayList<TreeParent> children = new ArrayList<TreeParent>();
	
	public TreeParent(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public TreeParent getParent()
	{
		return parent;
	}
	
	public void addChild(TreeParent child)
	{
		addChild(child, children.size());
	}
	
	public void addChild(TreeParent child, int index)
	{
		// The parent link is set here, so getParent only reflects nodes added through addChild.
		child.parent = this;
		// The index must lie between 0 and the current child count, or ArrayList throws.
		children.add(index, child);
	}
	
	public TreeParent[] getChildren()
	{
		// Returns a new array, so changing it leaves the child list untouched.
		return children.toArray(new TreeParent[children.size()]);
	}
	
	public TreeParent getChildren(int i)
	{
		return children.get(i);
	}
}
