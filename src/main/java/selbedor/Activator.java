/*
 * Plugin activator that, when the bundle starts, opens the last application argument as an XML
 * document: it parses the file with XMLParser and keeps its absolute path and parsed DataXML for
 * getPath and getDtd. getDefault returns the most recently constructed instance.
 */
package selbedor;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import selbedor.parse.XMLParser;
import selbedor.parse.item.DataXML;

public class Activator extends AbstractUIPlugin
{
	private static Activator plugin;
	
	private String path;
	
	private DataXML dtd;
	
	public Activator()
	{
		plugin = this;
	}
	
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// le document est le dernier argument, apres ceux du workbench (-clearPersistedState)
		String[] args = Platform.getApplicationArgs();
		// With no arguments at all, an empty path is passed to open instead.
		open(args.length > 0 ? args[args.length - 1] : "");
	}
	
	public static Activator getDefault()
	{
		return plugin;
	}
	
	/*
	 * lit le document xml ouvert (chemin absolu)
	 */
	public void open(String fichier)
	{
		path = new File(fichier).getAbsolutePath();
		XMLParser parser = new XMLParser(path);
		parser.parser();
		// Both path and dtd stay null until open has run.
		dtd = parser.getDataXML();
	}
	
	public String getPath()
	{
		return path;
	}
	
	public DataXML getDtd()
	{
		return dtd;
	}
}
