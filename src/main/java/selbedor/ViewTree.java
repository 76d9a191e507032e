package selbedor;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

import selbedor.internal.DimensionTree;
import selbedor.internal.TreeArg;
import selbedor.internal.TreeParent;
import selbedor.parse.item.DataXML;
import selbedor.tools.ToolsXML;

public class ViewTree extends ViewPart
{
	private TreeParent model;
	
	private TreeViewer viewer;
	
	private Image imageElement, imageAttribut;
	
	public void createPartControl(Composite parent)
	{
		DataXML dtd = Activator.getDefault().getDtd();
		model = new DimensionTree(dtd).createModel();
		imageElement = ToolsXML.getImage("element.png");
		imageAttribut = ToolsXML.getImage("attribut.png");
		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider()
		{
			public Object[] getElements(Object input)
			{
				return getChildren(input);
			}
			
			public Object[] getChildren(Object o)
			{
				return ((TreeParent) o).getChildren();
			}
			
			public Object getParent(Object o)
			{
				return ((TreeParent) o).getParent();
			}
			
			public boolean hasChildren(Object o)
			{
				return getChildren(o).length > 0;
			}
		});
		viewer.setLabelProvider(new LabelProvider()
		{
			public String getText(Object o)
			{
				return ((TreeParent) o).getName();
			}
			
			public Image getImage(Object o)
			{
				return o instanceof TreeArg ? imageAttribut : imageElement;
			}
		});
		// un document illisible donne un arbre vide
		if (!"".equals(dtd.getRoot().getName()))
			viewer.setInput(model);
		viewer.expandAll();
	}
	
	public void setFocus()
	{
		viewer.getControl().setFocus();
	}
	
	public void dispose()
	{
		imageElement.dispose();
		imageAttribut.dispose();
		super.dispose();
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
