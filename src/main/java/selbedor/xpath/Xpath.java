/*
 * Builds XQuery text from a user's choices of columns, filters, sort keys and aggregates over one
 * XML document, runs it with Saxon, and turns the result into flat table rows. Mutators such as
 * addCol, addWhereValue, addWhereArg, addOrder and addLet only record choices; refresh then
 * composes either the plain query or the let-based grouped query, writes the engine output to
 * Temp/sortie.txt, wraps it into Temp/sortie.xml and parses it into listXquery. The Temp files are
 * shared by refresh, verifieInteger and getListValXqueryAction, so each run overwrites the
 * previous output. Undo/redo keeps deep copies of the whole object in the previous and next links.
 */
package selbedor.xpath;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.Builder;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.query.StaticQueryContext;
import net.sf.saxon.query.XQueryExpression;
import net.sf.saxon.tinytree.TinyNodeImpl;
import net.sf.saxon.trans.DynamicError;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

import selbedor.Activator;
import selbedor.ViewTree;
import selbedor.internal.TableModel;
import selbedor.parse.XMLParser;
import selbedor.parse.item.DataXML;
import selbedor.parse.item.ElementDataXML;
import selbedor.tools.DeepCopy;
import selbedor.tools.ToolsXML;

/**
 * Query state for one document; serializable as a whole, including its inner nodes and the
 * undo/redo chain.
 */
public class Xpath implements Serializable {

	/**
	 * Element name iterated by the generated for clause and used as the wrapper element of each
	 * result row.
	 */
	private String root;
	/**
	 * Document location embedded verbatim inside doc('...') in every generated query.
	 */
	private String path;
	/**
	 * Last query text that refresh ran and parsed successfully, or empty when no column is
	 * selected.
	 */
	private String requete;

	/**
	 * One entry per parent column, each holding the condition fragments that are OR-ed together.
	 */
	private ArrayList<NodeWhereValue> whereValue;// clause where contenant des valeurs
	/**
	 * Attribute filters keyed by a "column/attribute" string, one entry per key.
	 */
	private ArrayList<NodeWhereArg> whereArg; // clause where contenant des attributs
	private NodeArg arg;
	private Nodecol col;// liste des colonnes pour le select
	/**
	 * Sort keys in the order they were chosen; the first entry is the primary key.
	 */
	private ArrayList<Order> ordre;// par ordre de choix
	/**
	 * Element names in hierarchy order, used by Nodecol.addCol to place new columns; stays null
	 * until setListHiera is called.
	 */
	private ArrayList<String> listHiera = null;
	private ArrayList<String> listXquery = null;
	/**
	 * Aggregates attached to columns; a non-empty list switches refresh to getXqueryLet.
	 */
	private ArrayList<Let> let = null;
	/**
	 * Columns treated as numeric; they are excluded from the for/group part of getXqueryLet and
	 * sorted with number() in the value lists.
	 */
	private ArrayList<String> colInteger = new ArrayList<String>();

	/**
	 * Undo and redo neighbours, each a deep copy of an earlier or later state.
	 */
	private Xpath previous = null;
	private Xpath next = null;

	public Xpath(String path, String root) {
		super();
		// Backslashes become forward slashes so the path can be placed inside doc('...') and
		// matched again by getRequete.
		this.path = path.replace("\\", "/");
		this.root = root;
		col = new Nodecol();
		whereValue = new ArrayList<NodeWhereValue>();
		whereArg = new ArrayList<NodeWhereArg>();
		arg = new NodeArg();
		ordre = new ArrayList<Order>();
		let = new ArrayList<>();
	}

	/**
	 * Only acts when columns are selected; the final refresh then finds no columns and sets
	 * requete to empty. listHiera and path are kept, while the undo and redo links are dropped.
	 */
	public void reset() {// remise a zero
		if (col.getList().size() != 0) {
			col = new Nodecol();
			whereValue = new ArrayList<NodeWhereValue>();
			whereArg = new ArrayList<NodeWhereArg>();
			arg = new NodeArg();
			ordre = new ArrayList<Order>();
			let = new ArrayList<>();
			listXquery = null;
			colInteger = new ArrayList<String>();
			requete = "";
			previous = null;
			next = null;
			refresh();
		}
	}

	/*
	 * execute une requete
	 */
	public List<TinyNodeImpl> executePath(String requete) {
		// Compiles the string as an XPath expression with a fresh configuration and returns the
		// matched nodes, or null when compilation or evaluation throws.
		Configuration config = new Configuration();
		config.setHostLanguage(Configuration.XPATH);
		StaticQueryContext staticContext = new StaticQueryContext(config);

		try {
			XQueryExpression xqe = staticContext.compileQuery(requete);
			DynamicQueryContext dc = new DynamicQueryContext(config);
			return xqe.evaluate(dc);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/*
	 * execute une requete
	 */
	public void executeXquery(String requete) throws Exception {
		// Runs an XQuery and serializes its result into Temp/sortie.txt under the working
		// directory, encoded as UTF-8. Compilation and runtime errors propagate to the caller,
		// while the writer is closed by try-with-resources.
		Configuration config = new Configuration();
		config.setHostLanguage(Configuration.XQUERY);
		config.setTreeModel(Builder.LINKED_TREE);
		StaticQueryContext staticContext = new StaticQueryContext(config);

		XQueryExpression xqe = staticContext.compileQuery(requete);

		DynamicQueryContext dc = new DynamicQueryContext(config);
		try (FileWriter w = new FileWriter("Temp/sortie.txt", StandardCharsets.UTF_8)) {
			StreamResult f = new StreamResult(w);
			xqe.run(dc, f, null);
		}
	}

	public ArrayList<String> getListCol() {
		return col.getList();
	}

	/*
	 * renvoie la requete xpath standard
	 */
	public String getXpath() {
		String tmp = "";
		for (int i = 0; i < col.getList().size(); i++) {
			String valCol = col.getCol(i);
			// Each selected column becomes its own doc(...)//column branch of a union, e.g.
			// columns a,b give "doc('P')//a | doc('P')//b ".
			tmp = tmp.concat("doc('" + path + "')");
			tmp = tmp.concat("//" + valCol + " | ");
		}

		// Drops the final "| " separator; with no columns the string is empty and substring
		// throws, so at least one column is required.
		tmp = tmp.substring(0, tmp.length() - 2);
		return tmp;
	}

	/*
	 * construit la requete xquery sans let
	 */
	public String getXQuery() {
		String tmp = "";

		// Plain form: one row per root element, filtered by where, sorted by order by, and
		// returning a copy of that root holding each selected column's descendants.
		tmp = tmp.concat("for $i in doc('" + path + "')//" + root + "\n");

		tmp = tmp.concat(getXqueryWhere("i"));

		tmp = tmp.concat(getXqueryOrder("i"));

		tmp = tmp.concat("return \n");
		// With no columns the query ends at "return" and has no body.
		if (col.getList().size() != 0) {
			tmp = tmp.concat("<" + root + ">\n");

			for (int i = 0; i < col.getList().size(); i++) {
				tmp = tmp.concat(col.getXQuery(i));
			}
			tmp = tmp.concat("</" + root + ">");
			return tmp;
		} else
			return tmp;
	}

	/*
	 * export dans un fichier excel
	 */
	public void exportExcel(String fichier, TableModel model) {
		// Writes comma-separated lines, one per table row, with every cell wrapped in double
		// quotes; getContentAt takes the column index first and the row index second.
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(fichier));

			for (int j = 0; j < model.getRowCount(); j++) {
				for (int i = 0; i < model.getColumnCount(); i++) {
					bw.write("\"" + model.getContentAt(i, j) + "\"");
					if (i < model.getColumnCount() - 1)
						bw.write(",");
				}
				bw.newLine();
			}
			bw.flush();
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * retourner la clause where pour la requete xquery
	 */
	public String getXqueryWhere(String variable) {
		String tmp = "";
		// Produces an empty string when there are no filters at all, so the caller can concatenate
		// it unconditionally.
		if (whereArg.size() != 0 || whereValue.size() != 0) {
			tmp = tmp.concat("where ");
			for (int i = 0; i < whereValue.size(); i++) {
				tmp = tmp.concat("(");
				// Each stored fragment is appended directly after the parent name, e.g. parent "p"
				// with fragments "x","y" gives "($i//px or $i//py)".
				for (int j = 0; j < whereValue.get(i).getValue().size(); j++)
					tmp = tmp.concat("$" + variable + "//" + whereValue.get(i).getParent()
							+ whereValue.get(i).getValue().get(j) + " or ");

				// Removes the trailing " or " of this group before closing it.
				tmp = tmp.substring(0, tmp.length() - 4);
				tmp = tmp.concat(")\nand ");
			}

			for (int i = 0; i < whereArg.size(); i++)
				tmp = tmp.concat("$" + variable + whereArg.get(i).getXpath() + "\nand ");

			// Cuts the final "and " so the clause ends with the newline of its last condition.
			tmp = tmp.substring(0, tmp.length() - 4);
			return tmp;
		} else
			return tmp;
	}

	/*
	 * renvoie la clause order by de la requete xquery
	 */
	public String getXqueryOrder(String variable) {
		String tmp = "";
		if (ordre.size() != 0) {
			tmp = tmp.concat("order by ");
			for (int i = 0; i < ordre.size(); i++) {
				// verifieInteger runs a query of its own, so each sort key overwrites
				// Temp/sortie.txt while the order by clause is being built. Numeric columns are
				// compared through number() so that 10 sorts after 9.
				if (verifieInteger(ordre.get(i).getOrder()))
					tmp = tmp.concat("number($" + variable + "//" + ordre.get(i).getOrder() + ")");
				else
					tmp = tmp.concat("$" + variable + "//" + ordre.get(i).getOrder());

				// Direction code 1 means descending; any other value keeps the default ascending
				// order.
				if (ordre.get(i).getNumber() == 1)
					tmp = tmp.concat(" descending");

				tmp = tmp.concat(", ");
			}
			// Removes the last ", " and ends the clause with a newline.
			tmp = tmp.substring(0, tmp.length() - 2).concat("\n");
			return tmp;
		} else
			return tmp;
	}

	/*
	 * retourne le plus petit index pour les let
	 */
	public int plusPetitIndexLet() {
		// Position among the selected columns of the earliest let column; requires a non-empty let
		// list, and a let name that is not a column yields -1.
		int index = col.getList().indexOf(let.get(0).getName());
		for (int i = 1; i < let.size(); i++) {
			if (col.getList().indexOf(let.get(i).getName()) < index) {
				index = col.getList().indexOf(let.get(i).getName());
			}
		}
		return index;
	}

	/*
	 * retourne le sens du tri d'une colonne, -1 si elle n'est pas triee
	 */
	public int getOrd(String col) {
		// Direction code of the first sort entry for the column, or -1 when the column is not
		// sorted.
		for (int i = 0; i < ordre.size(); i++) {
			if (ordre.get(i).getOrder().equals(col))
				return ordre.get(i).getNumber();
		}
		return -1;
	}

	/*
	 * retourne l'index dans la liste des let du nom d'une colonne retourne -1 si la colonne n'y appartient pas
	 */
	public int appearsLet(String colonne) {
		// Index of the first let entry with this column name, or -1 when there is none.
		int j = 0;
		for (j = 0; j < let.size(); j++) {
			if (let.get(j).getName().equals(colonne))
				return j;
		}
		return -1;
	}

	/*
	 * retourne l'index d'une colonne dans la liste de order
	 */
	public int appearsOrder(String colonne) {
		// Index of the first sort entry for the column, or -1 when there is none.
		for (int j = 0; j < ordre.size(); j++) {
			if (ordre.get(j).getOrder().equals(colonne))
				return j;
		}
		return -1;
	}

	/*
	 * retourne la requete xquery s'il y a des let
	 */
	public String getXqueryLet() {

		// Grouped form: every non-numeric column gets a variable $i<position> over its distinct
		// values, $p collects root elements matching all of them, and each let column is computed
		// as an aggregate over that same filter. Example: columns [a,b], b numeric with let type
		// "sum", gives "for $i0 in distinct-values(doc('P')//a)", "let $p := doc('P')//r[a =
		// $i0]", and a <b> element holding sum(doc('P')//r[a = $i0]//b).
		String depart = "";
		String tmp = "";
		ArrayList<String> listfor = new ArrayList<>();
		boolean flag = false;
		for (int i = 0; i < col.getList().size(); i++) {
			// The variable suffix is the column's position in col, not a running counter, so the
			// names stay aligned with the later where, order and return sections.
			if (!colInteger.contains(col.getCol(i))) {
				if (!flag) {
					tmp = tmp.concat("for ");
					flag = true;
				}
				tmp = tmp.concat("$i" + i + " in distinct-values(doc('" + path + "')//" + col.getCol(i));
				tmp = tmp.concat("), ");
				listfor.add(col.getCol(i));
			}
		}

		// Only a for clause that was actually opened loses its trailing ", ".
		if (flag)
			tmp = tmp.substring(0, tmp.length() - 2).concat("\n");

		tmp = tmp.concat("let $p := doc('" + path + "')//" + root);

		for (int i = 0; i < col.getList().size(); i++) {

			if (!colInteger.contains(col.getCol(i))) {
				tmp = tmp.concat("[");
				// Parent names come from the tree view with this id, so that view must be open in
				// the active workbench page. A column nested below some element other than root is
				// reached through "//parent/" inside the predicate.
				String parent = ((ViewTree) Activator.getDefault().getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().findView("SelbeDor.viewTree")).getParent(col.getCol(i));
				if (!(parent.equals(root)) && !(parent.equals(""))) {
					System.out.println("parent de " + col.getCol(i) + " est " + parent);
					tmp = tmp.concat("//" + parent + "/");
				}
				tmp = tmp.concat(col.getCol(i) + " = $i" + i + "]");

			}
		}

		tmp = tmp.concat("\n");
		flag = false;
		// Value filters apply only to grouped columns and test the loop variable itself, e.g.
		// "$i0x or $i0y"; filters on numeric columns are handled inside the aggregate below.
		if (whereValue.size() != 0) {
			for (int i = 0; i < col.getList().size(); i++) {

				if (!colInteger.contains(col.getCol(i))) {
					for (int j = 0; j < this.whereValue.size(); j++) {

						if (this.whereValue.get(j).getParent().equals(col.getCol(i))) {
							if (!flag) {
								tmp = tmp.concat("where (");
								flag = true;
							} else
								tmp = tmp.concat("and (");

							for (int k = 0; k < this.whereValue.get(j).getValue().size(); k++) {
								tmp = tmp.concat("$i" + i + this.whereValue.get(j).getValue().get(k));
								if (k < this.whereValue.get(j).getValue().size() - 1)
									tmp = tmp.concat(" or ");
							}

							tmp = tmp.concat(")\n");
						}
					}
				}
			}
		}

		flag = false;
		if (ordre.size() != 0) {
			for (int i = 0; i < col.getList().size(); i++) {

				if (!colInteger.contains(col.getCol(i))) {
					for (int j = 0; j < ordre.size(); j++) {
						// Only sort keys whose column has a for variable can be emitted; the
						// others are silently omitted from this form.
						if (ordre.get(j).getOrder().equals(col.getCol(i)) && listfor.contains(col.getCol(i))) {
							if (!flag) {
								tmp = tmp.concat("order by ");
								flag = true;
							} else
								tmp = tmp.concat(", ");

							tmp = tmp.concat("$i" + i);
							if (ordre.get(j).getNumber() == 1)
								tmp = tmp.concat(" descending");
						}
					}
				}
			}
			tmp = tmp.concat("\n");
		}

		// exists($p) suppresses rows for value combinations that no root element actually has
		// together.
		tmp = tmp.concat("return\nif(exists($p))\nthen\n<" + root + ">\n");

		for (int i = 0; i < col.getList().size(); i++) {
			if (!colInteger.contains(col.getCol(i))) {
				tmp = tmp.concat("<" + col.getCol(i) + ">{$i" + i + "}</" + col.getCol(i) + ">\n");
			} else {
				// Numeric columns without a let entry produce no output element in this form.
				int index = appearsLet(col.getCol(i));
				if (index != -1) // cas ou la colonne appartient aux let
				{
					// The let variable is named after the aggregate type, and that type is also
					// called as the function, e.g. type "max" gives "let $max := max(...)".
					tmp = tmp.concat("<" + let.get(index).getName() + ">{let $" + let.get(index).getType() + " := "
							+ let.get(index).getType() + "(doc('" + path + "')//" + root);

					for (int j = 0; j < col.getList().size(); j++) {
						if (!colInteger.contains(col.getCol(j))) {
							String parent = ((ViewTree) Activator.getDefault().getWorkbench()
									.getActiveWorkbenchWindow().getActivePage().findView("SelbeDor.viewTree"))
											.getParent(col.getCol(j));
							if (!(parent.equals(root)) && !(parent.equals("")))
								tmp = tmp.concat("//" + parent);

							tmp = tmp.concat("[");
							tmp = tmp.concat(col.getCol(j) + " = $i" + j + "]");
						}
					}

					// Filters on columns that are not grouped become predicates inside the
					// aggregate's path, so they narrow the aggregated values rather than the
					// groups.
					for (int j = 0; j < whereValue.size(); j++) {
						if (!listfor.contains(whereValue.get(j).getParent())) {
							String parent = ((ViewTree) Activator.getDefault().getWorkbench()
									.getActiveWorkbenchWindow().getActivePage().findView("SelbeDor.viewTree"))
											.getParent(whereValue.get(j).getParent());
							if (!(parent.equals(root)) && !(parent.equals("")))
								tmp = tmp.concat("//" + parent);

							tmp = tmp.concat("[");
							for (int k = 0; k < whereValue.get(j).getValue().size(); k++) {
								tmp = tmp.concat(whereValue.get(j).getParent() + whereValue.get(j).getValue().get(k));
								if (k < whereValue.get(j).getValue().size() - 1)
									tmp = tmp.concat(" or ");
							}

							tmp = tmp.concat("]");
						}
					}

					tmp = tmp.concat("//" + let.get(index).getName() + ")\n");
					tmp = tmp.concat("return\nif(exists($" + let.get(index).getType() + "))\nthen\n");
					// An avg result is cast to xs:integer, while every other aggregate type is
					// cast to xs:decimal.
					if (!let.get(index).getType().equals("avg"))
						tmp = tmp.concat("$" + let.get(index).getType() + " cast as xs:decimal");
					else
						tmp = tmp.concat("$" + let.get(index).getType() + " cast as xs:integer");
					tmp = tmp.concat("\nelse\n()}</" + let.get(index).getName() + ">\n");
				}
			}
		}
		tmp = tmp.concat("</" + root + ">");
		tmp = tmp.concat("\nelse\n()");
		return tmp;
	}

	/*
	 * retourne si une colonne fait partie des integers
	 */
	public boolean verifieInteger(String colonne) {
		// Casts every match of the column to xs:decimal; a value that is not castable raises an
		// error and yields false. A column with no matches also yields true, and Temp/sortie.txt
		// is overwritten as a side effect.
		String query = "for $i in doc('" + path + "')//" + colonne + "\n" + "return $i cast as xs:decimal";
		try {
			executeXquery(query);// permet de verifier si la colonne c'est integer
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * execute la requete courante et met a jour les donnees de la table.
	 */
	public void refresh() {
		String query = "";
		if (col.getList().size() != 0) {
			// The let-based form is used as soon as any aggregate is defined.
			if (let.size() == 0)
				query = getXQuery();
			else {
				try {
					query = getXqueryLet();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				executeXquery(query);
			} catch (Exception e) {
				// Engine errors are shown to the user. A type error with code XPTY0004 while sort
				// keys exist drops the most recent key and retries, and this repeats until the
				// query succeeds or no keys remain.
				if (e instanceof DynamicError) {
					MessageDialog.openWarning(Display.getCurrent().getActiveShell(), "Warning", e.getMessage());
					if (ordre.size() != 0 && "XPTY0004".equals(((DynamicError) e).getErrorCodeLocalPart())) {// cle de tri a plusieurs valeurs
						ordre.remove(ordre.size() - 1);
						refresh();
					}
				} else
					e.printStackTrace();
			}

			// Parsing runs even after a failed execution, reading whatever sortie.txt currently
			// holds. requete is updated only when parsing succeeds.
			modifieSortie();
			try {
				XMLParser parser = new XMLParser("Temp/sortie.xml");
				parser.parser();
				DataXML dtd = parser.getDataXML();
				listXquery = listXquery(dtd.getRoot());
				this.requete = query;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			requete = "";
	}

	/**
	 * Java-serializes the whole object, including filters, aggregates and the undo/redo copies
	 * linked from it.
	 */
	public void saveXQuery(String file) {
		try {
			FileOutputStream fich = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fich);
			oos.writeObject(this);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * initialise la table de données.
	 */
	public ArrayList<String> listXquery(ElementDataXML e) {
		// Flattens the result into one list holding every row of every child of the wrapper root,
		// in document order.
		ArrayList<String> l = new ArrayList<String>();
		int i = 0;
		while (i < e.getListElement().size()) {
			l = addList(l, getListXquery(e.getElement(i)));
			i++;
		}
		return l;
	}

	/*
	 * recupere toutes les donnees pour les listes cliquables.
	 */
	public ArrayList<String> listXqueryForAction(ElementDataXML e) {
		// Takes the value of the first child of each result element, one entry per element, for
		// the selectable value lists.
		ArrayList<String> l = new ArrayList<String>();
		int i = 0;
		while (i < e.getListElement().size()) {
			l.add(e.getElement(i).getElement(0).getValue());
			i++;
		}
		return l;
	}

	/*
	 * recupere une ligne pour la table.
	 */
	public ArrayList<String> getListXquery(ElementDataXML e) {
		ArrayList<String> liste = new ArrayList<String>();
		int i = 0;
		int index = 0;
		// Fast path when a row has no more children than there are columns: children are matched
		// to columns by name in column order, and "" is inserted for each column with no child.
		// Example: columns [a,b,c] and children [a,c] give [va, "", vc].
		if (e.getListElement().size() <= col.getList().size()) {
			while (i < e.getListElement().size()) {
				while (!e.getElement(i).getName().equals(col.getCol(index))) {
					liste.add("");
					index++;
				}
				if (e.getElement(i).getName().equals(col.getCol(index))) {
					liste.add(e.getElement(i).getValue());
					index++;
				}
				i++;
			}

			// Pads the remaining columns after the last matched child so each row keeps the full
			// column count.
			if (index < col.getList().size()) {
				for (int j = index; j < col.getList().size(); j++) {
					liste.add("");
				}
				return liste;
			}

			else
				return liste;
		} else {
			// More children than columns means some elements repeat, so the row is expanded into
			// several rows.
			liste = getListPlusPlate(e);
			return liste;
		}
	}

	/*
	 * retourne si une collonne appartient a liste des let
	 */
	public boolean colonneAppartLet(String colonne) {
		for (int i = 0; i < let.size(); i++) {
			if (let.get(i).getName().equals(colonne))
				return true;
		}

		return false;
	}

	/*
	 * renvoie la liste dans le cas ou il y au moins une colonne qui figure dans la liste let
	 */
	public ArrayList<String> getListXqueryForLet(ElementDataXML e) {
		ArrayList<String> liste = new ArrayList<String>();
		// Row count derived from the child count, e.g. 5 children and 3 columns give (5-1)/(3-1) =
		// 2 rows; at least two columns are assumed.
		int nbligne = (e.getListElement().size() - 1) / (col.getList().size() - 1);
		int i = 0;
		int index = 0;
		for (int j = 0; j < nbligne; j++) {
			while (index < col.getList().size()) {
				// Aggregated columns repeat their first matching value on every row, while other
				// columns take the element j places after their first match.
				if (colonneAppartLet(col.getCol(index))) {
					while (!e.getElement(i).getName().equals(col.getCol(index)))
						i++;

					liste.add(e.getElement(i).getValue());
					index++;
				} else {
					while (!e.getElement(i).getName().equals(col.getCol(index)))
						i++;

					liste.add(e.getElement(i + j).getValue());
					index++;
				}
			}
			index = 0;
			i = 0;
		}

		return liste;
	}

	/*
	 * retourne le nombre de ligne max pour une liste d'element
	 */
	public int getNbLigneMax(ElementDataXML e) {
		// Length of the longest run of consecutive same-named children, e.g. names a,a,b,b,b give
		// 3. A single child gives 0, and no children makes getElement(0) throw.
		int nbretour = 0;
		int nb = 1;
		String name = e.getElement(0).getName();
		int i = 1;
		while (i < e.getListElement().size()) {
			while (i < e.getListElement().size() && e.getElement(i).getName().equals(name)) {
				nb++;
				i++;
			}
			if (nbretour < nb)
				nbretour = nb;

			nb = 1;

			if (i < e.getListElement().size())
				name = e.getElement(i).getName();
			// Skips the first element of the new run, which the reset nb = 1 already counts.
			i++;
		}
		return nbretour;
	}

	/*
	 * cas particulier
	 */
	public ArrayList<String> getListPlusPlate(ElementDataXML e) {
		ArrayList<String> liste = new ArrayList<String>();
		// Builds one output row per repeat, taking each column's values across the rows in turn.
		// Example: children a,b,b with columns [a,b] give rows [a,b1] and [a,b2].
		int nbligne = getNbLigneMax(e);
		int i = 0;
		int index = 0;
		int indexSpec = 0;
		for (int j = 0; j < nbligne; j++) {
			while (index < col.getList().size()) {
				while (!e.getElement(i).getName().equals(col.getCol(index)))
					i++;

				// Moves forward through consecutive same-named elements up to j places, so row j
				// takes the j-th repeat, or the last one available if the run is shorter.
				while (indexSpec != j && i + 1 < e.getListElement().size() && e.getElement(i + 1).getName().equals(col.getCol(index))) {
					i++;
					indexSpec++;
				}

				liste.add(e.getElement(i).getValue());
				index++;
				i++;
				indexSpec = 0;
			}
			index = 0;
			i = 0;
		}
		return liste;
	}

	/*
	 * ajoute les elements de l2 a la fin de l1.
	 */
	public ArrayList<String> addList(ArrayList<String> l1, ArrayList<String> l2) {
		// Mutates and returns l1 itself rather than a new list.
		for (int i = 0; i < l2.size(); i++)
			l1.add(l2.get(i));
		return l1;
	}

	/*
	 * recopie le fichier de sortie sans sa premiere ligne dans un document xml avec un element racine START.
	 */
	public void modifieSortie() {
		try {
			BufferedReader br = new BufferedReader(new FileReader("Temp/sortie.txt", StandardCharsets.UTF_8));
			BufferedWriter bw = new BufferedWriter(new FileWriter("Temp/sortie.xml", StandardCharsets.UTF_8));
			// The first line of the engine output is dropped and the rest is wrapped in a single
			// START element, giving the parser one root even when the query returned a sequence of
			// elements.
			br.readLine();
			bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<START> ");
			String tmp = "";
			while ((tmp = br.readLine()) != null)
				bw.write(tmp + "\n");

			bw.write("</START>");
			bw.close();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * recupere les valeurs pour une colonne.
	 */
	public ArrayList<String> getListValAttribut(String ch) {
		// Distinct string values of every node matching //ch, kept in first-seen order.
		String requeteTmp = "doc('" + path + "')//" + ch;
		List<TinyNodeImpl> list = executePath(requeteTmp);
		ArrayList<String> listVal = new ArrayList<String>();
		int i = 0;
		while (i < list.size()) {
			if (!listVal.contains(list.get(i).getStringValue()))
				listVal.add(list.get(i).getStringValue());
			i++;
		}
		return listVal;
	}

	/*
	 * recupere les valeurs distinctes d'une colonne pour les listes deroulantes
	 */
	public ArrayList<String> getListValXqueryAction(String ch) {

		ArrayList<String> list = null;
		// Each value is wrapped in the name of the first child of the active DTD root; this local
		// name shadows the root field. Numeric columns sort through number(), the others sort as
		// strings.
		String root = Activator.getDefault().getDtd().getRoot().getElement(0).getName();
		String query = "";
		if (colInteger.contains(ch))
			query = "for $i in doc('" + path + "')//" + ch + "\norder by number($i)\nreturn\n<" + root + ">\n{$i}</"
					+ root + ">";
		else
			query = "for $i in doc('" + path + "')//" + ch + "\norder by $i\nreturn\n<" + root + ">\n{$i}</" + root
					+ ">";

		try {
			executeXquery(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		modifieSortie();
		try {
			XMLParser parser = new XMLParser("Temp/sortie.xml");
			parser.parser();
			DataXML dtd = parser.getDataXML();
			list = listXqueryForAction(dtd.getRoot());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Removes duplicates while keeping the sorted order.
		ArrayList<String> retour = new ArrayList<String>();
		int j = 0;
		while (j < list.size()) {
			if (!retour.contains(list.get(j)))
				retour.add(list.get(j));
			j++;
		}
		return retour;
	}

	/*
	 * ajoute une richesse dans un element
	 */
	public boolean addLet(String colonne, String type) {
		// colonne -> nom de la colonne a qui on ajoute une richesse
		// type -> le type de richesse
		int j = 0;
		// One aggregate per column: an existing entry has its type replaced, otherwise a new entry
		// is appended. The result is true on every path.
		if (let.size() != 0) {
			while (j < let.size() && !let.get(j).getName().equals(colonne))
				j++;

			if (j < let.size()) {
				let.get(j).setType(type);
				return true;
			} else {
				let.add(new Let(colonne, type));
				return true;
			}
		} else {
			let.add(new Let(colonne, type));
			return true;
		}
	}

	/*
	 * permet de casser la relation d'une richesse sur un element
	 */
	public void delLet(String colonne) {
		int i;

		if (colonneAppartLet(colonne)) {
			for (i = 0; i < let.size(); i++) {
				if (let.get(i).getName().equals(colonne)) {
					let.remove(i);
					break;
				}
			}
			return;
		}
	}

	/*
	 * ajoute une colonne au liste de colonne (select)
	 */
	public void addCol(String colonne) {
		col.addCol(colonne);
	}

	/*
	 * ajoute ou modifie le tri sur une colonne.
	 */

	public void addOrder(String colonne, int type) {
		// Aggregated and numeric columns cannot be sorted and trigger an error dialog. For the
		// others, a new key is appended or the direction of the existing key is updated.
		if (appearsLet(colonne) == -1 && !colInteger.contains(colonne)) { // si la colonne n'appartient pas a la liste
																			// des let
			int i = 0;
			boolean bool = true;

			for (i = 0; i < ordre.size(); i++) {
				if (ordre.get(i).getOrder().equals(colonne)) {
					bool = false;
					break;
				}
			}

			if (bool)
				ordre.add(new Order(colonne, type));
			else if (ordre.get(i).getNumber() != type)
				ordre.get(i).setNumber(type);
		} else
			MessageDialog.openError(Activator.getDefault().getWorkbench().getDisplay().getActiveShell(), "Error",
					"Not allowed");
	}

	/*
	 * supprime un ordre .
	 */

	public void delOrder(String colonne) {
		for (int i = 0; i < ordre.size(); i++) {
			if (ordre.get(i).getOrder().equals(colonne)) {
				ordre.remove(i);
				break;
			}
		}
	}

	/**
	 * Removing a column also removes its value filters, attribute filters, sort key and aggregate,
	 * so no generated clause still refers to it.
	 */
	public void delCol(String colonne) {
		col.deleteCol(colonne);
		delValue(colonne);
		delArg(colonne);
		delOrder(colonne);
		delLet(colonne);
	}

	public void delValue(String colonne) {
		for (int i = 0; i < whereValue.size(); i++)
			if (whereValue.get(i).getParent().equals(colonne))
				whereValue.remove(i);
	}

	public void delArg(String colonne) {
		// Steps the index back after a removal so the element that shifts into slot i is tested
		// too.
		for (int i = 0; i < whereArg.size(); i++)
			if (whereArg.get(i).getRoot().equals(colonne)) {
				whereArg.remove(i);
				i--;
			}
	}

	public void addArg(String argument) {
		arg.addArg(argument);
	}

	/**
	 * Groups values under their parent: a new parent creates an entry, and a repeated value under
	 * an existing parent is ignored.
	 */
	public void addWhereValue(String name, String parent) {
		boolean flag = false;
		int i;
		for (i = 0; i < whereValue.size(); i++) {
			if (whereValue.get(i).getParent().equals(parent)) {
				flag = true;
				break;
			}
		}
		if (!flag)
			whereValue.add(new NodeWhereValue(parent, name));
		else if (!whereValue.get(i).getValue().contains(name))
			whereValue.get(i).addValeur(name);
	}

	/**
	 * Same grouping by key as the value filters; the constructor takes the value first, while
	 * Where stores the key as parent.
	 */
	public void addWhereArg(String name, String parent) {
		int i = 0;
		boolean flag = false;
		for (i = 0; i < whereArg.size(); i++) {
			if (whereArg.get(i).getParent().equals(parent)) {
				flag = true;
				break;
			}
		}
		if (!flag)
			whereArg.add(new NodeWhereArg(name, parent));
		else if (!whereArg.get(i).getValue().contains(name))
			whereArg.get(i).addValeur(name);
	}

	public ArrayList<String> getListAttribut(String colonne) {
		int i = 0;

		ArrayList<String> list = new ArrayList<String>();
		while (i < arg.getList().size()) {
			// Entries have the form "column/attribute" and are kept when the text before the first
			// "/" equals the column; an entry without "/" makes substring throw.
			if (arg.getElem(i).substring(0, arg.getElem(i).indexOf("/")).compareTo(colonne) == 0)
				list.add(arg.getElem(i));
			i++;
		}
		return list;
	}

	/*
	 * sauvegarde la requete du systeme Undo/Redo (PushState)
	 */
	public void pushState() {
		// The copy carries the current previous link with it, so repeated pushes form a chain of
		// older states.
		previous = (Xpath) DeepCopy.copy(this);
	}

	public void setNext(Xpath xpath) {
		this.next = xpath;
	}

	/*
	 * retourne l'etat precedant (Undo)
	 */
	public Xpath popBWState() {
		// Stores a copy of the current state as the redo target of the state it returns, which is
		// null when nothing is stored.
		if (previous != null)
			previous.setNext((Xpath) DeepCopy.copy(this));
		return previous;
	}

	/*
	 * bolleen si on peut faire Undo
	 */
	public boolean isUndo() {
		if (previous == null)
			return false;
		else
			return true;
	}

	/*
	 * bolleen si on peut faire Redo
	 */
	public boolean isRedo() {
		if (next == null)
			return false;
		else
			return true;
	}

	/*
	 * retourne l'etat avancé (Redo)
	 */
	public Xpath popFWState() {
		return next;
	}

	/**
	 * Set of "column/attribute" strings in which duplicates are ignored.
	 */
	public class NodeArg extends Node {
		public NodeArg() {
			super();

		}

		public void addArg(String arg) {
			if (!super.getList().contains(arg))
				super.addElem(arg);
		}

		public String getXpath() {
			return "";
		}
	}

	public class NodeWhereValue extends Where {
		public NodeWhereValue() {
			super();

		}

		public NodeWhereValue(String parent, String val) {
			super(parent, val);
		}

		public void addValeur(String val) {
			super.addValeur(val);
		}

		public void removeValeur(String val) {
			super.removeValeur(val);
		}

		public ArrayList<String> getValue() {
			return super.getValue();
		}
	}

	public class NodeWhereArg extends Where {

		public NodeWhereArg() {
			super();

		}

		public NodeWhereArg(String value, String parent) {
			super(parent, value);
		}

		public String getXpath() {
			String tmp = "";
			tmp = tmp.concat("//" + getRoot() + "[");

			for (int i = 0; i < getValue().size(); i++) {
				tmp = tmp.concat("@" + getAtt() + " = \"" + ToolsXML.escape(getValue().get(i)) + "\" or ");
			}
			tmp = tmp.substring(0, tmp.length() - 4);
			tmp = tmp.concat("]");
			return tmp;
		}

		/**
		 * Same predicate without the leading //column step, and the values are inserted as they
		 * are, without escaping.
		 */
		public String getSimpleXpath() {
			String tmp = "";
			tmp = tmp.concat("[");

			for (int i = 0; i < getValue().size(); i++) {
				tmp = tmp.concat("@" + getAtt() + " = \"" + getValue().get(i) + "\" or ");
			}

			tmp = tmp.substring(0, tmp.length() - 4);
			tmp = tmp.concat("]");
			return tmp;
		}

		/**
		 * First segment of the "column/attribute" key.
		 */
		public String getRoot() {
			StringTokenizer st = new StringTokenizer(getParent(), "/");
			return st.nextToken();
		}

		/**
		 * Second segment of the key; a key without "/" makes nextToken throw.
		 */
		public String getAtt() {
			StringTokenizer st = new StringTokenizer(getParent(), "/");
			st.nextToken();
			return st.nextToken();
		}

		/**
		 * Overloads rather than overrides Object.equals. Values are compared by position over this
		 * node's list, so extra values in n are not examined.
		 */
		public boolean equals(NodeWhereArg n) {
			if (getParent().equals(n.getParent())) {
				for (int i = 0; i < getValue().size(); i++) {
					if (!getValue().get(i).equals(n.getValue().get(i)))
						return false;
				}
				return true;
			} else
				return false;
		}
	}

	public class Where implements Serializable {
		private String parent;
		private ArrayList<String> value;

		public Where() {

		}

		/**
		 * A new filter always starts with exactly one value.
		 */
		public Where(String parent, String val) {
			this.parent = parent;
			value = new ArrayList<String>();
			value.add(val);
		}

		public void addValeur(String val) {
			value.add(val);
		}

		public void removeValeur(String val) {
			value.remove(val);
		}

		public ArrayList<String> getValue() {
			return this.value;
		}

		public String getParent() {
			return this.parent;
		}

		public void setParent(String parent) {
			this.parent = parent;
		}
	}

	public class Order implements Serializable {// noeud pour le tri
		private String order;
		/**
		 * Direction code, where 1 produces descending in the generated clauses.
		 */
		private int number = 0;

		public Order(String colonne, int type) {
			order = colonne;
			number = type;
		}

		public int getNumber() {
			return number;
		}

		public String getOrder() {
			return order;
		}

		public void setNumber(int number) {
			this.number = number;
		}
	}

	public class Nodecol extends Node {// liste des colonnes pour le select
		public Nodecol() {
			super();
		}

		public void deleteCol(String col) {
			super.deleteElem(col);
		}

		/**
		 * Inserts before the first existing column that comes later in listHiera, e.g. hierarchy
		 * [a,b,c] with columns [a,c] and new column b gives [a,b,c]. listHiera must be set first,
		 * and names absent from it rank as -1.
		 */
		public void addCol(String col) {
			// insere la colonne selon l'ordre hierarchique, si elle n'y est pas deja.
			boolean flag = false;
			if (!super.getList().contains(col)) {
				for (int i = 0; i < super.getList().size(); i++) {
					if (listHiera.indexOf(super.getElem(i)) > listHiera.indexOf(col)) {
						super.addElem(col, i);
						flag = true;
						break;
					}
				}
				if (!flag)
					super.addElem(col);
			}
		}

		public String getCol(int i) {
			return super.getElem(i);
		}

		/*
		 * retourne le corps de la requete xquery
		 */
		public String getXQuery(int i) {
			// Body line for the plain query: all descendants named by the column under the current
			// root element.
			return "{$i//" + getCol(i) + "}\n";
		}

		public ArrayList<String> getList() {
			return super.getList();
		}
	}

	public class Let implements Serializable {
		private String name;
		private String type;

		public Let(String colonne, String type) {
			name = colonne;
			this.type = type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}

		public String getXquery(int i) {
			// Declaration like "$sum0 := sum($j0//col)" built from type, index and name.
			return "$" + getType() + i + " := " + getType() + "($j" + i + "//" + getName() + ")";
		}

	}

	public class Node implements Serializable {// Noeud generique
		private ArrayList<String> list = null;

		public Node() {
			list = new ArrayList<String>();
		}

		public void addElem(String valeur) {
			list.add(valeur);
		}

		public void deleteElem(String ch) {
			list.remove(ch);
		}

		public void addElem(String value, int i) {
			list.add(i, value);
		}

		public String getElem(int i) {
			return list.get(i);
		}

		public String getXpath() {
			return "";
		}

		/**
		 * Returns the backing list, so changes made by callers alter this node's state directly.
		 */
		public ArrayList<String> getList() {
			return list;
		}
	}

	public ArrayList<String> getListHiera() {
		return this.listHiera;
	}

	public void CopyInClipBoard() {
		// SWT clipboard access; Display.getCurrent is non-null only on the UI thread.
		Clipboard clipbd = new Clipboard(Display.getCurrent());
		clipbd.setContents(new Object[] { getRequete() }, new Transfer[] { TextTransfer.getInstance() });
	}

	public String getRequete() {
		// Replaces every occurrence of the document path with the placeholder text.
		return requete.replace(path, "'{XML_DOCUMENT}'");
	}

	public void setListHiera(ArrayList<String> listHiera) {
		this.listHiera = listHiera;
	}

	public ArrayList<String> getListXquery() {
		return this.listXquery;
	}

	public void setColInteger(ArrayList<String> colInteger) {
		// Keeps a reference to the caller's list rather than a copy of it.
		this.colInteger = colInteger;
	}

	public String getPath() {
		return path;
	}
}
