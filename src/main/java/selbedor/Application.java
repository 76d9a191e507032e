/*
 * Equinox entry point that creates the SWT display and runs the workbench with
 * SelbeDor.perspective as the first window's layout, blocking until the workbench closes. The
 * display is disposed even if the run throws.
 */
package selbedor;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;

public class Application implements IApplication
{
	public Object start(IApplicationContext context)
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor()
			{
				public String getInitialWindowPerspectiveId()
				{
					return "SelbeDor.perspective";
				}
			});
			return IApplication.EXIT_OK;
		}
		finally
		{
			display.dispose();
		}
	}

	public void stop()
	{
		if (!PlatformUI.isWorkbenchRunning())
			return;
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Closing must happen on the display's UI thread, so stop, which may run on another
		// thread, hands it over through syncExec.
		workbench.getDisplay().syncExec(() -> workbench.close());
	}
}
