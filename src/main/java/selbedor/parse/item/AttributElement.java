/*
 * Attribute name and value whose toString gives its XML form, for example ' id="3"'.
 */
package selbedor.parse.item;

public class AttributElement
{
	private String name;
	
	private String value;
	
	public AttributElement(String name, String value)
	{
		this.name = name;
		this.value = value;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String toString()
	{
		return " " + name + "=\"" + value + "\"";
	}
}
