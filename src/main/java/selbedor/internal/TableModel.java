/*
 * Backs a KTable with cells stored in a map. Row 0 is a fixed header row drawn by its own
 * renderer, and the other rows use a renderer with a white background. The column count comes from
 * x and the row count from y, both given to the constructor, and no cell gets an editor.
 */
package selbedor.internal;

import de.kupzog.ktable.KTableCellEditor;
import de.kupzog.ktable.KTableCellRenderer;
import de.kupzog.ktable.KTableDefaultModel;
import de.kupzog.ktable.renderers.FixedCellRenderer;

import java.util.HashMap;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class TableModel extends KTableDefaultModel
{
	private Composite parent;
	/**
	 * Keys are "col/row", so column 2, row 5 is stored under "2/5". A cell that was never set
	 * reads as null.
	 */
	private HashMap<String, Object> content = new HashMap<String, Object>();

    private final FixedCellRenderer m_fixedRenderer =new FixedCellRenderer(36);

    private final FixedCellRenderer m_fixedRendererName =new FixedCellRenderer(0);

	private int x,y,nbcol,nbrow;
	
	public TableModel(int x, int y, int c, int r, Composite parent)
	{
		this.x = x;
		this.y = y;
		this.nbcol = c;
		this.nbrow = r;
		this.parent = parent;
		Color white = new Color(null, 255, 255, 255);
		m_fixedRenderer.setBackground(white);
		// Runs only after x and y are assigned, since doGetRowCount and doGetColumnCount read
		// them.
		initialize();
	}
	
	public Object getObject(int col, int row)
	{
		return content.get(col + "/" + row);
	}
	
	public Object doGetContentAt(int col, int row)
	{
		return content.get(col + "/" + row);
    }
	
	public int getFixedHeaderRowCount()
	{
		return 1;
	}
	
	public int getFixedHeaderColumnCount()
	{
		return 0;
	}
	
    public void doSetContentAt(int col, int row, Object value)
    {
        content.put(col + "/" + row, value);
    }
    
    public KTableCellEditor doGetCellEditor(int col, int row)
    {
        return null;
    }
    
    public int doGetRowCount()
    {
        return y;
    }
    
    public int doGetColumnCount()
    {
        return x;
    }
    
    public KTableCellRenderer doGetCellRenderer(int col, int row)
    {
        // Row 0 is the single fixed header row declared by getFixedHeaderRowCount.
        if(row == 0)
        {
            return m_fixedRendererName;
        }
        return m_fixedRenderer;
    }
    
    public int getRowHeightMinimum()
    {
    	return 20;
    }
   
    public int getInitialColumnWidth(int column)
    {
        return 150;
    }
    
    public boolean isRowResizable(int row)
    {
        return true;
    }

    public boolean isColumnResizable(int col)
    {
        return true;
    }
    
	public int getFixedSelectableRowCount()
	{
		return 0;
	}
	
	public int getFixedSelectableColumnCount()
	{
		return 0;
	}
	
	public int getInitialRowHeight(int row)
	{
		return 20;
	}
}
