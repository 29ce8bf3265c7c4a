/*
 * Ordered list of keyboard rows, each an ArrayList; getRowList hands back the backing list itself.
 */
package tq.inpdev;

import java.util.ArrayList;

public class rowList
{
  private ArrayList alRows = new ArrayList(5);

  public rowList()
  {
  }

  public void addRow(ArrayList aRow)
  {
    alRows.add(aRow);
  }

  public ArrayList getRowList()
  {
    return alRows;
  }
}
