/*
 * Holds the root of a parsed element tree and a depth used while building it. getCurrent walks
 * down from the root, taking the last child at each level, as many times as the depth.
 */
package selbedor.parse.item;

public class DataXML
{

	private ElementDataXML element = null;
	
	private int profondeur = 0;
	
	public DataXML()
	{
		element = new ElementDataXML();
	}
	
	public DataXML(ElementDataXML e)
	{
		element = e;
	}
	
	public ElementDataXML getRoot()
	{
		return element;
	}
	
	public ElementDataXML getCurrent()
	{
		ElementDataXML e = element;
		for(int i=0; i<profondeur; i++)
		{
			// With depth 2 this gives the root's last child's last child. A level with no children
			// makes get(-1) throw.
			e = e.getElement(e.getListElement().size()-1);
		}
		return e;
	}
	
	public String toString()
	{
		return element.toString();
	}
	
	public int getProfondeur()
	{
		return profondeur;
	}
	
	public void addProfondeur()
	{
		profondeur++;
	}
	
	public void delProfondeur()
	{
		profondeur--;
	}
	
}
