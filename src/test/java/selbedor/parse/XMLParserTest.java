/*
 * Parses small documents from temporary files and checks both the values read and the text rebuilt
 * by DataXML.toString.
 */
package selbedor.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import selbedor.parse.item.DataXML;

public class XMLParserTest
{
	private static DataXML parse(String xml) throws Exception
	{
		File f = File.createTempFile("doc", ".xml");
		Files.writeString(f.toPath(), xml);
		XMLParser parser = new XMLParser(f.getAbsolutePath());
		parser.parser();
		return parser.getDataXML();
	}

	@Test
	public void readsDocumentAndWritesItBackAsXml() throws Exception
	{
		DataXML read = parse("<shop><item id=\"1\" kind=\"a\"><name>Bread</name><empty/></item></shop>");
		// The written text is parsed a second time, so it must itself be well-formed XML.
		String xml = parse(read.toString()).toString();
		assertTrue(xml, xml.startsWith("<shop>"));
		assertTrue(xml, xml.contains("<item id=\"1\" kind=\"a\">"));
		assertTrue(xml, xml.contains("<name>Bread</name>"));
		// An element without content comes back in self-closing form.
		assertTrue(xml, xml.contains("<empty/>"));
	}

	@Test
	public void keepsTextDeliveredInSeveralChunks() throws Exception
	{
		DataXML read = parse("<shop><name>AT&amp;T</name><note>x<b/> </note></shop>");
		// The entity is decoded and the text on both sides of it joined into one value.
		assertEquals("AT&T", read.getRoot().getElement(0).getValue());
		// Text before and after the empty b child is joined, trailing space kept.
		assertEquals("x ", read.getRoot().getElement(1).getValue());
	}
}
