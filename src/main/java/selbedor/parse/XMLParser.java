/*
 * Reads the XML at a URI with a SAX reader that skips external entities and fills a fresh DataXML
 * through XMLtoDataXML. getDataXML returns that result once parser has run.
 */
package selbedor.parse;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import selbedor.parse.item.DataXML;

public class XMLParser
{
	DataXML dtd = new DataXML();
	
	private String uri = null;

	public XMLParser(String strUri)
	{
		uri = strUri;
	}

	public DataXML getDataXML()
	{
		return dtd;
	}

	public void parser()
	{
		// Each run starts a new DataXML, so one returned earlier is left unchanged.
		dtd = new DataXML();
		try
		{ 	
			XMLReader saxReader = XMLReaderFactory.createXMLReader();
			// do not resolve external entities
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    saxReader.setContentHandler(new XMLtoDataXML(dtd));
		    saxReader.parse(uri);
		}
		catch (Exception e)
		{
			// Parse errors are only printed, and the DataXML keeps whatever was built before the
			// failure.
			e.printStackTrace();
		}
	}
}
