/*
 * Receives SAX events and builds the element tree inside a DataXML, using its depth counter as a
 * cursor to the element being filled. The first start tag names the root that the DataXML already
 * holds. Each later start tag appends a child to the current element and goes one level deeper, so
 * getCurrent then returns that child. End tags step back up, and attributes and text go to
 * whichever element is current.
 */
package selbedor.parse;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

import selbedor.parse.item.AttributElement;
import selbedor.parse.item.DataXML;
import selbedor.parse.item.ElementDataXML;

public class XMLtoDataXML implements ContentHandler
{

	private Locator locator;
	
	private DataXML dtd = null;
	
	/**
	 * Stays false until the first start tag, which names the existing root instead of adding a
	 * child.
	 */
	private boolean flag = false;

	public XMLtoDataXML(DataXML d)
	{
		dtd = d;
		locator = new LocatorImpl();
	}

	public void setDocumentLocator(Locator value) 
	{
		locator = value;
	}

	public void startDocument() throws SAXException {}

	public void endDocument() throws SAXException {}

	public void startPrefixMapping(String prefix, String URI)
			throws SAXException {}

	public void endPrefixMapping(String prefix) throws SAXException {}

	public void startElement(String nameSpaceURI, String localName,String rawName, Attributes attributs) throws SAXException
	{
		
		if(flag == false)
		{
			dtd.getCurrent().setName(localName);
			flag = true;
		}
		else
		{
			ElementDataXML e = new ElementDataXML(localName);
			dtd.getCurrent().addElem(e);
			dtd.addProfondeur();
		}
		
		// Runs after the cursor has moved, so the attributes land on the element just opened; only
		// their local names are kept.
		for (int index = 0; index < attributs.getLength(); index++)
		{
			AttributElement a = new AttributElement(attributs.getLocalName(index), attributs.getValue(index));
			dtd.getCurrent().addAttribut(a);
		}
	}

	public void endElement(String nameSpaceURI, String localName, String rawName) throws SAXException
	{
		// The root's end tag takes the depth from 0 to -1, which getCurrent treats the same as 0.
		dtd.delProfondeur();
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		String temp = new String(ch, start, length);
		
		// SAX may split one run of text over several calls, so the pieces are appended. Whitespace
		// between child tags, and text after a child closes, is added to the enclosing element's
		// value.
		dtd.getCurrent().setValue(dtd.getCurrent().getValue()+temp);
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {}

	public void processingInstruction(String target, String data)
			throws SAXException {}

	public void skippedEntity(String name) throws SAXException {}
}
