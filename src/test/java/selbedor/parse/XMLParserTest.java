package selbedor.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class XMLParserTest
{
	@Test
	public void readsDocumentAndWritesItBackAsXml() throws Exception
	{
		File f = File.createTempFile("doc", ".xml");
		Files.writeString(f.toPath(), "<shop><item id=\"1\" kind=\"a\"><name>Bread</name><empty/></item></shop>");
		XMLParser parser = new XMLParser(f.getAbsolutePath());
		parser.parser();
		Files.writeString(f.toPath(), parser.getDataXML().toString());
		parser.parser();
		String xml = parser.getDataXML().toString();
		assertTrue(xml, xml.startsWith("<shop>"));
		assertTrue(xml, xml.contains("<item id=\"1\" kind=\"a\">"));
		assertTrue(xml, xml.contains("<name>Bread</name>"));
		assertTrue(xml, xml.contains("<empty/>"));
	}

	@Test
	public void keepsTextDeliveredInSeveralChunks() throws Exception
	{
		File f = File.createTempFile("doc", ".xml");
		Files.writeString(f.toPath(), "<shop><name>AT&amp;T</name><note>x<b/> </note></shop>");
		XMLParser parser = new XMLParser(f.getAbsolutePath());
		parser.parser();
		assertEquals("AT&T", parser.getDataXML().getRoot().getElement(0).getValue());
		assertEquals("x ", parser.getDataXML().getRoot().getElement(1).getValue());
	}
}
