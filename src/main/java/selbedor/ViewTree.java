package selbedor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import selbedor.internal.TreeParent;

public class ViewTree extends ViewPart
{
	private TreeParent model;
	
	public void createPartControl(Composite parent)
	{
	}
	
	public void setFocus()
	{
	}
	
	/*
	 * nom de l'element parent du noeud name dans l'arbre, "" s'il n'y en a pas
	 */
	public String getParent(String name)
	{
		TreeParent t = find(model, name);
		if (t == null || t.getParent() == null)
			return "";
		return t.getParent().getName();
	}
	
	private TreeParent find(TreeParent t, String name)
	{
		if (t.getName().equals(name))
			return t;
		for (TreeParent c : t.getChildren())
		{
			TreeParent f = find(c, name);
			if (f != null)
				return f;
		}
		return null;
	}
}
