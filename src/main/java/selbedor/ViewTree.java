/*
 * Shows the document's structure as a tree of elements and attributes beside a table of query
 * results, and turns choices made on the tree into edits of one query object. createPartControl
 * builds the tree from the parsed document, creates the query over the root element's records and
 * fills the query's column lists by walking the tree. Menu actions go through change, which saves
 * the query for Undo, edits it, runs it and redraws the table through setXpath. Undo and Redo
 * instead swap in a saved query object. createTable lays the flat result list out row by row under
 * a header row.
 */
package selbedor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.part.ViewPart;

import de.kupzog.ktable.KTable;
import selbedor.internal.DimensionTree;
import selbedor.internal.TableModel;
import selbedor.internal.TreeArg;
import selbedor.internal.TreeParent;
import selbedor.parse.item.DataXML;
import selbedor.parse.item.ElementDataXML;
import selbedor.tools.ToolsXML;
import selbedor.xpath.Xpath;

public class ViewTree extends ViewPart
{
	/**
	 * Root of the tree built from the document; the viewer shows its children, and getParent
	 * searches from it.
	 */
	private TreeParent model;
	
	private TreeViewer viewer;
	
	private Image imageElement, imageAttribut;
	
	private Xpath xpath;
	
	/**
	 * Names of elements whose values are all numbers, filled once by listNames and given back to
	 * the query after a reset.
	 */
	private ArrayList<String> colInteger = new ArrayList<String>();
	
	private KTable table;
	
	/**
	 * Model of the table last drawn, which the CSV export writes out.
	 */
	private TableModel tableModel;
	
	/**
	 * Enabled or disabled from the current query each time setXpath runs.
	 */
	private Action undo, redo;
	
	public void createPartControl(Composite parent)
	{
		DataXML dtd = Activator.getDefault().getDtd();
		model = new DimensionTree(dtd).createModel();
		imageElement = ToolsXML.getImage("element.png");
		imageAttribut = ToolsXML.getImage("attribut.png");
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		viewer = new TreeViewer(sash, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		// getElements returns the input's children, so the model root itself is never shown and
		// its children are the top rows.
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
				// Attribute nodes are TreeArg; every other node gets the element icon.
				return o instanceof TreeArg ? imageAttribut : imageElement;
			}
		});
		// un document illisible donne un arbre vide
		if (!"".equals(dtd.getRoot().getName()))
			viewer.setInput(model);
		viewer.expandAll();
		table = new KTable(sash, SWT.H_SCROLL | SWT.V_SCROLL);
		sash.setWeights(1, 3);
		
		// la requete du document : ses enregistrements sont les fils de l'element racine
		ElementDataXML root = dtd.getRoot();
		// Records are named after the root's first child element, e.g. <shop><item> gives item; a
		// root with no child elements gives an empty name.
		xpath = new Xpath(Activator.getDefault().getPath(), root.getListElement().isEmpty() ? "" : root.getElement(0).getName());
		ArrayList<String> listHiera = new ArrayList<String>();
		// Must run after xpath exists, since listNames asks it which elements are numeric.
		listNames(model, listHiera);
		xpath.setListHiera(listHiera);
		xpath.setColInteger(colInteger);
		
		MenuManager menu = new MenuManager();
		// The menu is emptied before each showing so fillMenu can rebuild it for the current
		// selection.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(m -> fillMenu(m));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		IToolBarManager toolbar = getViewSite().getActionBars().getToolBarManager();
		// Undo and Redo replace the current query object with a saved one rather than editing it.
		undo = action("Undo", () -> setXpath(xpath.popBWState()));
		redo = action("Redo", () -> setXpath(xpath.popFWState()));
		toolbar.add(undo);
		toolbar.add(redo);
		toolbar.add(action("Reset", () -> reset()));
		toolbar.add(new Separator());
		toolbar.add(action("Export CSV...", () -> exportCsv()));
		toolbar.add(action("Save query...", () -> saveQuery()));
		toolbar.add(action("Copy query", () -> xpath.CopyInClipBoard()));
		// Must come after the table, undo and redo are created, since setXpath fills the table and
		// sets the actions' enabled state; it draws the first table.
		setXpath(xpath);
	}
	
	/*
	 * noms de l'arbre dans l'ordre de l'arbre, et les elements dont toutes les valeurs sont des nombres
	 */
	private void listNames(TreeParent t, ArrayList<String> listHiera)
	{
		// Walks depth-first, parent before children; attribute nodes go into the hierarchy list
		// but never into the numeric list, and a name met twice is added twice.
		for (TreeParent c : t.getChildren())
		{
			listHiera.add(c.getName());
			if (!(c instanceof TreeArg) && xpath.verifieInteger(c.getName()))
				colInteger.add(c.getName());
			listNames(c, listHiera);
		}
	}
	
	/**
	 * Wraps a lambda as a JFace action with the given label.
	 */
	private Action action(String text, Runnable run)
	{
		return new Action(text)
		{
			public void run()
			{
				run.run();
			}
		};
	}
	
	private void fillMenu(IMenuManager m)
	{
		// Only the first selected node is used; with nothing selected the menu stays empty, since
		// it was cleared before showing.
		TreeParent t = (TreeParent) viewer.getStructuredSelection().getFirstElement();
		if (t == null)
			return;
		String name = t.getName();
		// Attributes only get Filter; columns, sorts and aggregates apply to elements.
		if (!(t instanceof TreeArg))
		{
			m.add(action("Add column", () -> change(() -> xpath.addCol(name))));
			m.add(action("Remove column", () -> change(() -> xpath.delCol(name))));
			m.add(new Separator());
			// Sort direction is passed as 0 for ascending and 1 for descending.
			m.add(action("Sort ascending", () -> change(() -> xpath.addOrder(name, 0))));
			m.add(action("Sort descending", () -> change(() -> xpath.addOrder(name, 1))));
			m.add(new Separator());
			// Each pair is the menu label and the aggregate function name passed to addLet.
			String[][] lets = { { "Sum", "sum" }, { "Average", "avg" }, { "Count", "count" }, { "Minimum", "min" }, { "Maximum", "max" } };
			for (String[] let : lets)
				m.add(action(let[0], () -> change(() -> xpath.addLet(name, let[1]))));
			m.add(new Separator());
		}
		m.add(action("Filter...", () -> filter(t)));
	}
	
	/*
	 * filtre sur les valeurs d'un element ou d'un attribut choisies dans une liste
	 */
	private void filter(TreeParent t)
	{
		boolean attribut = t instanceof TreeArg;
		// For an attribute the filter belongs to its parent element, e.g. attribute country under
		// city gives element city and values read from city/@country.
		String element = attribut ? t.getParent().getName() : t.getName();
		List<String> values = attribut ? xpath.getListValAttribut(element + "/@" + t.getName()) : xpath.getListValXqueryAction(element);
		ListSelectionDialog dialog = ListSelectionDialog.of(values).title("Filter").message(t.getName() + ":").create(getSite().getShell());
		// Cancelling leaves the query untouched and saves no Undo state.
		if (dialog.open() != Window.OK)
			return;
		change(() -> addFilter(dialog.getResult(), attribut, element, t.getName()));
	}
	
	private void addFilter(Object[] values, boolean attribut, String element, String name)
	{
		for (Object value : values)
		{
			// Each chosen value adds its own filter. Attribute values go in as chosen, with the
			// path written without @, e.g. city/country; element values are escaped and wrapped as
			// a comparison, Paris giving = "Paris". An empty choice adds nothing but still saves a
			// state and reruns the query.
			if (attribut)
				xpath.addWhereArg((String) value, element + "/" + name);
			else
				xpath.addWhereValue(" = \"" + ToolsXML.escape((String) value) + "\"", element);
		}
	}
	
	/*
	 * reset oublie aussi les colonnes numeriques : on les redonne
	 */
	private void reset()
	{
		xpath.reset();
		xpath.setColInteger(colInteger);
		setXpath(xpath);
	}
	
	private void exportCsv()
	{
		String file = askFile("*.csv");
		// The dialog returns null when cancelled, and then nothing is written.
		if (file != null)
			xpath.exportExcel(file, tableModel);
	}
	
	private void saveQuery()
	{
		String file = askFile("*.xq");
		if (file != null)
			xpath.saveXQuery(file);
	}
	
	private String askFile(String extension)
	{
		FileDialog dialog = new FileDialog(getSite().getShell(), SWT.SAVE);
		dialog.setFilterExtensions(new String[] { extension });
		return dialog.open();
	}
	
	/*
	 * sauve l'etat pour Undo, modifie la requete puis l'execute
	 */
	private void change(Runnable modification)
	{
		// Saving after the edit would make Undo restore the edited query; refresh must run before
		// setXpath so the table reads the new results.
		xpath.pushState();
		modification.run();
		xpath.refresh();
		setXpath(xpath);
	}
	
	private void setXpath(Xpath x)
	{
		xpath = x;
		// A new model is built on every call, so the table matches the query just set, including
		// one popped by Undo or Redo.
		tableModel = createTable(xpath, table);
		table.setModel(tableModel);
		undo.setEnabled(xpath.isUndo());
		redo.setEnabled(xpath.isRedo());
	}
	
	/*
	 * la table des resultats de la requete : ligne 0 les colonnes, puis une ligne par resultat
	 */
	public static TableModel createTable(Xpath x, Composite parent)
	{
		ArrayList<String> cols = x.getListCol();
		// With no columns the result list is ignored and only the empty header row is made.
		ArrayList<String> rows = cols.isEmpty() || x.getListXquery() == null ? new ArrayList<String>() : x.getListXquery();
		// Results form one flat list read row by row: 2 columns and 6 values give 6 / 2 + 1 = 4
		// rows, header included.
		int nbrow = cols.isEmpty() ? 1 : rows.size() / cols.size() + 1;
		TableModel m = new TableModel(cols.size(), nbrow, cols.size(), nbrow, parent);
		for (int i = 0; i < cols.size(); i++)
			m.setContentAt(i, 0, cols.get(i));
		for (int j = 0; j < rows.size(); j++)
			m.setContentAt(j % cols.size(), j / cols.size() + 1, rows.get(j));
		return m;
	}
	
	public void setFocus()
	{
		viewer.getControl().setFocus();
	}
	
	public void dispose()
	{
		// The icons are released with the view.
		imageElement.dispose();
		imageAttribut.dispose();
		super.dispose();
	}
	
	/*
	 * nom de l'element parent du noeud name dans l'arbre, "" s'il n'y en a pas
	 */
	public String getParent(String name)
	{
		// find starts at the model root and returns the first match in depth-first order, so for a
		// name used twice the earlier node's parent is given; the model root has no parent and
		// also yields empty.
		TreeParent t = find(model, name);
		if (t == null || t.getParent() == null)
			return "";
		return t.getParent().getName();
	}
	
	private TreeParent find(TreeParent t, String name)
	{
		// Checks the node itself before its children; null when no node in the subtree has the
		// name.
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
