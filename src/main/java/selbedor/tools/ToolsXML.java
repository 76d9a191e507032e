/*
 * Provides helpers for loading plugin icons through SWT and for escaping strings placed between
 * double quotes in an XQuery.
 */
package selbedor.tools;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class ToolsXML
{
	public static Image getImage(String p_strImage)
	{
		// Display.getCurrent is null off the SWT UI thread, so call this from that thread. The
		// path is resolved against the working directory.
		Display display = Display.getCurrent();
		Image image = new Image(display, "plugins/org.example.SelbeDor_1.0.3/icons/" + p_strImage);
		ImageData imageData = image.getImageData();
		Image icon = new Image(display,imageData);
		return icon;
	}

	/*
	 * echappe & et " pour une chaine entre guillemets d'une requete xquery
	 */
	public static String escape(String value)
	{
		// & is replaced first so the ampersand in &quot; is not escaped again; for example, a"b&c
		// becomes a&quot;b&amp;c.
		return value.replace("&", "&amp;").replace("\"", "&quot;");
	}

}
