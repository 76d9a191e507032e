/*
 * Runs queries over a small sales document and checks columns, filters, sorts, aggregates, Undo
 * and Redo, exports and failures. Five sale records are used: four from sale() and one in Liège,
 * country BE, with no product; amounts are 12, 30, 25, 7, 7 and quantities 1, 3, 2, 5, 1. Most
 * tests set up the query, call refresh and then read getListXquery, a flat list of values row by
 * row.
 */
package selbedor.xpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

import selbedor.Activator;
import selbedor.ViewTree;
import selbedor.internal.TableModel;

public class XpathTest
{
	private Xpath xpath;

	@Before
	public void setUp() throws Exception
	{
		new File("Temp").mkdirs();
		File f = File.createTempFile("sales", ".xml");
		Files.writeString(f.toPath(), "<sales>"
				+ sale("Paris", "FR", "Bread", 12, 1) + sale("Lyon", "FR", "Cheese", 30, 3)
				+ sale("Paris", "FR", "Cheese", 25, 2) + sale("Paris", "U&amp;S", "Bread", 7, 5)
				+ "<sale><city country=\"BE\">Liège</city><amount>7</amount><qty>1</qty></sale></sales>");
		Activator activator = new Activator();
		activator.open(f.getPath());
		// Records are the sale elements, and the hierarchy list gives the tree order that columns
		// follow.
		xpath = new Xpath(activator.getPath(), "sale");
		xpath.setListHiera(list("sales", "sale", "city", "country", "product", "amount", "qty"));
		xpath.setColInteger(list("amount", "qty"));
	}

	private static String sale(String city, String country, String product, int amount, int qty)
	{
		return "<sale><city country=\"" + country + "\">" + city + "</city><product>" + product + "</product>"
				+ "<amount>" + amount + "</amount><qty>" + qty + "</qty></sale>";
	}

	private static ArrayList<String> list(String... s)
	{
		return new ArrayList<String>(Arrays.asList(s));
	}

	private void query(String... cols)
	{
		for (String c : cols)
			xpath.addCol(c);
		// Keeps Paris sales whose city has country FR and sorts by product descending.
		xpath.addWhereValue(" = \"Paris\"", "city");
		xpath.addWhereArg("FR", "city/country");
		xpath.addOrder("product", 1);
		xpath.refresh();
	}

	@Test
	public void columnsValueAndAttributeFiltersAndSort()
	{
		query("amount", "product", "city");
		// Columns follow hierarchy order, not the order they were added.
		assertEquals(list("city", "product", "amount"), xpath.getListCol());
		// Of the three Paris sales the U&S one fails the country filter; descending product puts
		// Cheese 25 before Bread 12.
		assertEquals(list("Paris", "Cheese", "25", "Paris", "Bread", "12"), xpath.getListXquery());
	}

	@Test
	public void missingElementIsBlankAndDeletedColumnDropsItsFilter()
	{
		xpath.addCol("city");
		xpath.addCol("product");
		xpath.addWhereValue(" = \"Liège\"", "city");
		xpath.refresh();
		// The Liège sale has no product, which comes back as an empty value.
		assertEquals(list("Liège", ""), xpath.getListXquery());
		xpath.delCol("city");
		xpath.refresh();
		// Deleting city also removed its filter, so all five products come back in document order,
		// the last blank.
		assertEquals(list("Bread", "Cheese", "Cheese", "Bread", ""), xpath.getListXquery());
	}

	@Test
	public void filtersOnAttributeValueHoldingAmpersand()
	{
		xpath.addCol("amount");
		// The value is given decoded yet matches U&amp;S in the file; the other amount 7, in
		// Liège, has country BE.
		xpath.addWhereArg("U&S", "city/country");
		xpath.refresh();
		assertEquals(list("7"), xpath.getListXquery());
	}

	@Test
	public void repeatedQueriesReleaseTheirOutputFile()
	{
		xpath.addCol("city");
		xpath.refresh();
		// Counts the process's open file descriptors through Linux's /proc; thirty more runs must
		// leave fewer than ten new ones.
		int before = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 30; i++)
			xpath.refresh();
		assertTrue(new File("/proc/self/fd").list().length - before < 10);
	}

	@Test
	public void failedQueryDropsOnlyTheSortThatCausedIt() throws Exception
	{
		Display display = Display.getDefault();
		// Closes any Warning shell every 100 ms so the warnings raised by failing queries do not
		// block the test.
		Runnable closeWarnings = new Runnable()
		{
			public void run()
			{
				for (Shell s : display.getShells())
					if ("Warning".equals(s.getText()))
						s.close();
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, closeWarnings);
		File f = File.createTempFile("twice", ".xml");
		// The first sale has two product elements, so sorting on product fails.
		Files.writeString(f.toPath(), "<sales><sale><city>Paris</city><product>Bread</product><product>Jam</product></sale>"
				+ "<sale><city>Lyon</city><product>Cheese</product></sale></sales>");
		Xpath x = new Xpath(f.getPath(), "sale");
		x.setListHiera(list("sales", "sale", "city", "product"));
		x.addCol("city");
		x.addOrder("city", 0);
		x.addOrder("product", 0);
		x.refresh();
		// Only the product sort is dropped; the city sort stays, giving Lyon before Paris.
		assertEquals(-1, x.getOrd("product"));
		assertEquals(list("Lyon", "Paris"), x.getListXquery());
		// Removing the file makes the next run fail for a reason no sort caused, so the city sort
		// must survive.
		f.delete();
		x.refresh();
		// A negative delay cancels the timer.
		display.timerExec(-1, closeWarnings);
		assertEquals(0, x.getOrd("city"));
	}

	@Test
	public void repeatedElementGivesOneRowEach() throws Exception
	{
		File f = File.createTempFile("twice", ".xml");
		Files.writeString(f.toPath(), "<sales><sale><product>Bread</product><product>Jam</product><amount>9</amount></sale></sales>");
		Xpath x = new Xpath(f.getPath(), "sale");
		x.setListHiera(list("sales", "sale", "product", "amount"));
		x.addCol("product");
		x.addCol("amount");
		x.refresh();
		// One row per product, with the single amount repeated on each.
		assertEquals(list("Bread", "9", "Jam", "9"), x.getListXquery());
	}

	@Test
	public void aggregatesOverNumericColumns()
	{
		xpath.addCol("qty");
		xpath.addCol("amount");
		xpath.addLet("amount", "sum");
		xpath.addLet("qty", "max");
		xpath.refresh();
		// Sum of amounts 12 + 30 + 25 + 7 + 7 = 81; the largest quantity is 5.
		assertEquals(list("81", "5"), xpath.getListXquery());
	}

	@Test
	public void distinctValuesOfElementsAndAttributes()
	{
		assertEquals(list("Liège", "Lyon", "Paris"), xpath.getListValXqueryAction("city"));
		// Amounts come in numeric order; string order would put 7 last.
		assertEquals(list("7", "12", "25", "30"), xpath.getListValXqueryAction("amount"));
		// Attribute values keep first-appearance order and come back decoded.
		assertEquals(list("FR", "U&S", "BE"), xpath.getListValAttribut("city/@country"));
	}

	@Test
	public void undoAndRedo()
	{
		// A fresh query has nothing to undo.
		assertFalse(xpath.isUndo());
		xpath.addCol("city");
		xpath.refresh();
		xpath.pushState();
		xpath.addCol("product");
		xpath.refresh();
		// The popped state is a separate query object holding its own columns and results, Paris
		// being the first sale's city.
		Xpath undone = xpath.popBWState();
		assertEquals(list("city"), undone.getListCol());
		assertEquals("Paris", undone.getListXquery().get(0));
		assertTrue(undone.isRedo());
		assertEquals(list("city", "product"), undone.popFWState().getListCol());
	}

	@Test
	public void exportsTableAsCsv() throws Exception
	{
		query("city", "amount");
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		// createTable needs a parent widget, so a throwaway shell is made and disposed at the end.
		TableModel model = ViewTree.createTable(xpath, shell);
		File csv = File.createTempFile("export", ".csv");
		xpath.exportExcel(csv.getPath(), model);
		// Header row then data rows, every field quoted, in the query's descending product order.
		assertEquals(Arrays.asList("\"city\",\"amount\"", "\"Paris\",\"25\"", "\"Paris\",\"12\""),
				Files.readAllLines(csv.toPath()));
		shell.dispose();
	}

	@Test
	public void copiesQueryWithoutDocumentPath()
	{
		query("city");
		Display display = Display.getDefault();
		xpath.CopyInClipBoard();
		String copied = (String) new Clipboard(display).getContents(TextTransfer.getInstance());
		// The copied query names the document by a placeholder, not by its path.
		assertTrue(copied, copied.startsWith("for $i in doc(''{XML_DOCUMENT}'')//sale\nwhere"));
		assertFalse(copied, copied.contains(xpath.getPath()));
	}

	@Test
	public void savedQueryReadsBack() throws Exception
	{
		query("city", "product");
		File saved = File.createTempFile("query", ".xq");
		xpath.saveXQuery(saved.getPath());
		// The .xq file holds a serialized query object, not query text.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved)))
		{
			Xpath read = (Xpath) in.readObject();
			assertEquals(xpath.getListCol(), read.getListCol());
			assertEquals(xpath.getRequete(), read.getRequete());
		}
	}
}
