package tq.inpdev;

/**
 * Plain holder for a layout's name and file; both fields start null.
 */
public class layoutItem
{
    // info about layout
    public String sLayoutName;
    public String sLayoutFile;
}
