/*
 * Checks that the tree built from a parsed document merges elements of the same name into one
 * node, gathering the attributes and children of every copy.
 */
package selbedor.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import selbedor.parse.XMLParser;

public class DimensionTreeTest
{
	@Test
	public void mergesRepeatedElementsAndTheirAttributes() throws Exception
	{
		File f = File.createTempFile("tree", ".xml");
		Files.writeString(f.toPath(), "<shop><item id=\"1\"><name>a</name></item>"
				+ "<item code=\"x\"><name>b</name><price>3</price></item></shop>");
		XMLParser parser = new XMLParser(f.getAbsolutePath());
		parser.parser();
		// The model root's first child is the document root element.
		TreeParent shop = new DimensionTree(parser.getDataXML()).createModel().getChildren(0);
		assertEquals("shop", shop.getName());
		assertEquals(1, shop.getChildren().length);
		TreeParent item = shop.getChildren(0);
		String names = "";
		for (TreeParent t : item.getChildren())
			names += t.getName() + (t instanceof TreeArg ? "@ " : " ");
		// Attribute nodes code and id, each from a different item, come before the element nodes
		// name and price.
		assertEquals("code@ id@ name price ", names);
		// The merged node's children link back to that same node object.
		assertTrue(item.getChildren(3).getParent() == item);
	}
}
