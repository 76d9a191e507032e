/*
 * Hides the editor area and gives the whole window to the tree view as a single standalone view.
 */
package selbedor;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory
{
	public void createInitialLayout(IPageLayout layout)
	{
		layout.setEditorAreaVisible(false);
		layout.addStandaloneView("SelbeDor.viewTree", true, IPageLayout.LEFT, 1.0f, layout.getEditorArea());
	}
}
