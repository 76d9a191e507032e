/*
 * Marks a tree node as an attribute leaf; DimensionTree tells attributes from elements by this
 * type.
 */
package selbedor.internal;

public class TreeArg extends TreeParent
{
	public TreeArg(String name)
	{
		super(name);
	}
}
