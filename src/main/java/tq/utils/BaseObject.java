package tq.utils;

/**
 * Base of the objects the tutor places on its panel, such as a key's sound object. The indent is
 * the offset of all keyboard drawings in the panel.
 */
public class BaseObject {

	public static int	iXIndent;
	public static int	iYIndent;
}
