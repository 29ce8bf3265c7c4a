/*
 * Writes small XML files into a temporary folder and parses them with KbdParser, LayoutParser and
 * MappingsParser. It checks the objects built from each element and the exceptions or warnings
 * that bad input produces. Keyboards are parsed with a keyCache rooted at a Tutor/ directory under
 * that folder, whose URL also appears in the expected sound path.
 */
package tq.inpdev;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tq.utils.BaseObject;
import tq.utils.TQDebug;

/**
 * Reads keyboard definitions, layout lists and mappings that the tests write themselves.
 */
public class ParserTest {

	@Rule public TemporaryFolder tfFolder = new TemporaryFolder();

	private String write(String sName, String sText) throws Exception { return TestSupport.write(tfFolder.getRoot(), sName, sText); }

	/**
	 * File.toURI ends an existing directory's URI with '/', so the root is a URL string ending in
	 * '/' as keyCache expects.
	 */
	private String rootDirectory() { return tfFolder.getRoot().toURI() + "Tutor/"; }

	private KeyBoard parseKeyboard(String sKeys) throws Exception {
		KbdParser kpParser = new KbdParser(write("kbd.xml", "<tqkbdef>" + sKeys + "</tqkbdef>"), new keyCache(rootDirectory()));
		kpParser.parse();
		return kpParser.getKeyboard();
	}

	/**
	 * getKeyboardList holds one list per row element, with its keyItems in file order.
	 */
	private static keyItem key(KeyBoard kbBoard, int iRow, int iKey) {
		return (keyItem) ((ArrayList) kbBoard.getKeyboardList().get(iRow)).get(iKey);
	}

	@Test public void readsKeyboardDefinition() throws Exception {
		KbdParser kpParser = new KbdParser(write("kbd.xml",
			"<tqkbdef native_language='English' hands='true' xpos='5' blinkrate='300'>"
			+ "<row name='one'><key name='a' sname='A' cname='b' aname='c' ganame='\u00e1' gasname='\u00c1' gadeadkey='\u00b4'"
			+ " agname='\u00e6' finger='1' hand_side='left' home='left' image='k' imagepos='blue' x='0' y='0' width='40' height='40'/>"
			+ "<key name='j' image='k' finger='4' hand_side='right' home='right' x='42' y='0' width='40' height='40'/></row>"
			+ "<row><key name='spacebar' image='k' x='0' y='42' width='82' height='40'/></row></tqkbdef>"),
			new keyCache(rootDirectory()));
		assertTrue(kpParser.parse());
		KeyBoard kbBoard = kpParser.getKeyboard();

		assertEquals(2, kbBoard.getKeyboardList().size());
		// The native language is stored in lower case.
		assertEquals("english", kbBoard.sNativeLanguage);
		assertEquals(300, kbBoard.iBlinkRate);
		keyItem kA = key(kbBoard, 0, 0);
		assertEquals("a", kA.kiNormalKey.sKeyName);
		assertEquals("A", kA.kiShiftedKey.sKeyName);
		assertEquals("b", kA.kiCtrledKey.sKeyName);
		assertEquals("c", kA.kiAltedKey.sKeyName);
		assertEquals("\u00e1", kA.kiNormalKey.sGAKeyName);
		assertEquals("\u00c1", kA.kiNormalKey.sGASKeyName);
		assertEquals("\u00b4", kA.kiNormalKey.gadeadkey);
		assertEquals("\u00e6", kA.kiNormalKey.sAGKeyName);
		assertEquals(1, kA.iFinger);
		// hand_side gives 1 for left and 2 for right.
		assertEquals(1, kA.iHandSide);
		assertEquals(keyItem.HOME_KEY_LEFT, kA.iHomeKey);
		keyItem kJ = key(kbBoard, 0, 1);
		assertEquals(42, kJ.iXPos);
		assertEquals(2, kJ.iHandSide);
		assertEquals(keyItem.HOME_KEY_RIGHT, kJ.iHomeKey);
		// j has no sname, so it gets no shifted half.
		assertNull(kJ.kiShiftedKey);
		assertTrue(key(kbBoard, 1, 0).isSpaceBar);
		assertEquals(42, key(kbBoard, 1, 0).iYPos);
		// These are the furthest key edges. Across, j ends at 42 + 40 = 82 and the space bar at 0
		// + 82; down, the second row ends at 42 + 40 = 82. parseKey keeps them in static fields,
		// so they describe the most recent parse.
		assertEquals(82, parseKey.iTotalWidth);
		assertEquals(82, parseKey.iTotalHeight);
	}

	@Test public void readsLayoutList() throws Exception {
		LayoutParser lpLayouts = new LayoutParser(write("layouts.xml",
			"<tqlayouts><layout name='US English' file='us.xml'/><layout name='German' file='de.xml'/></tqlayouts>"));
		assertTrue(lpLayouts.parse());
		ArrayList alLayouts = lpLayouts.getLayouts();
		assertEquals(2, alLayouts.size());
		assertEquals("US English", ((layoutItem) alLayouts.get(0)).sLayoutName);
		assertEquals("us.xml", ((layoutItem) alLayouts.get(0)).sLayoutFile);
		assertEquals("German", ((layoutItem) alLayouts.get(1)).sLayoutName);
		assertEquals("de.xml", ((layoutItem) alLayouts.get(1)).sLayoutFile);
	}

	@Test public void readsMappings() throws Exception {
		MappingsParser mpMappings = new MappingsParser(write("map.xml",
			"<tqmapdef><char value='a' audio='a.wav' lookahead='TRUE'><letters value='ab'/><letters value='abc'/>"
			+ "<chars value='ae'/></char><char value='b'><letters value='bee'/></char></tqmapdef>"));
		assertTrue(mpMappings.parse());
		ArrayList alMappings = mpMappings.getMappings();
		assertEquals(2, alMappings.size());
		mapItem miA = (mapItem) alMappings.get(0);
		assertEquals("a", miA.sValue);
		assertEquals("a.wav", miA.getAudioFileName());
		// lookahead='TRUE' is read regardless of case.
		assertTrue(miA.bLookAhead);
		assertEquals(2, miA.alLetters.size());
		// 3 is the length of the longest letters value, "abc".
		assertEquals(3, miA.iMaxLetterWidth);
		assertEquals("ae", ((mapItem) miA.alChars.get(0)).sValue);
		mapItem miB = (mapItem) alMappings.get(1);
		assertFalse(miB.bLookAhead);
		// A char element without chars children leaves alChars null rather than empty.
		assertNull(miB.alChars);
		// Without an audio attribute the first letters string names the sound
		assertEquals("bee", miB.getAudioFileName());
	}

	@Test public void givesEachKeyItsSoundFile() throws Exception {
		keyItem kA = key(parseKeyboard("<row><key name='a' image='k' sound='Click.WAV'/><key name='b' image='k'/></row>"), 0, 0);
		// The sound name is lower-cased, placed under keyboards/key sounds/, and the space is
		// encoded as %20.
		assertEquals(rootDirectory() + "keyboards/key%20sounds/click.wav", kA.getAudioFileName());
		BaseObject boSound = new BaseObject();
		kA.setAudioFile(boSound);
		assertSame(boSound, kA.getAudioFile());
	}

	@Test public void rejectsBadFiles() throws Exception {
		String sLayouts = write("wrongroot.xml", "<tqlayouts/>");
		// Each parser reports a file it gets nothing from with its own message, whether the root
		// element is wrong, the file is unfinished or it is missing.
		assertTrue(assertThrows(RuntimeException.class, () -> new KbdParser(sLayouts, new keyCache(rootDirectory())).parse())
			.getMessage().startsWith("No keys found in file"));
		assertTrue(assertThrows(RuntimeException.class, () -> new LayoutParser(write("broken.xml", "<tqlayouts><layout>")).parse())
			.getMessage().startsWith("Empty layout list in file"));
		assertTrue(assertThrows(RuntimeException.class, () -> new MappingsParser(new File(tfFolder.getRoot(), "none.xml").getPath()).parse())
			.getMessage().startsWith("Empty mappings list in file"));

		assertEquals("No key image supplied for a",
			assertThrows(RuntimeException.class, () -> parseKeyboard("<row><key name='a'/></row>")).getMessage());
		assertEquals("Unexpected row object bogus",
			assertThrows(RuntimeException.class, () -> parseKeyboard("<row><bogus/></row>")).getMessage());
		// A non-numeric coordinate passes its NumberFormatException straight out of parse.
		assertThrows(NumberFormatException.class, () -> parseKeyboard("<row><key name='a' image='k' x='left'/></row>"));
		// 'ae' under 'a' is accepted in readsMappings, while 'ba' under 'a' is rejected.
		assertTrue(assertThrows(RuntimeException.class, () -> new MappingsParser(write("chars.xml",
			"<tqmapdef><char value='a'><chars value='ba'/></char></tqmapdef>")).parse())
			.getMessage().startsWith("Malformed chars node"));
	}

	@Test public void checksNestedCharsNodes() {
		mapItem miParent = new mapItem();
		mapItem miChars = new mapItem();
		miChars.sValue = "ab";
		miParent.sValue = "ab";
		// Equal values are rejected as a malformed char node, and a one-character value fails on
		// length.
		assertTrue(assertThrows(RuntimeException.class, () -> miParent.addChars(miChars)).getMessage().startsWith("Malformed char node"));
		miParent.sValue = "a";
		miChars.sValue = "a";
		assertTrue(assertThrows(RuntimeException.class, () -> miParent.addChars(miChars)).getMessage().contains("at least two characters"));
		// Neither failed add leaves a list behind.
		assertNull(miParent.alChars);
	}

	@Test public void matchesNamesAndColoursOfKeyDefinitions() throws Exception {
		TestSupport hWarnings = new TestSupport();
		TQDebug.TQLogger.addHandler(hWarnings);
		keyCache kcKeys = new keyCache(rootDirectory());
		KbdParser kpParser = new KbdParser(write("case.xml", "<TQKBDEF HANDS='TRUE'><Row><KEY name='a' colour='red' image='k' imagepos='purple'/>"
			+ "<key name='b' image='k' imagepos='grey'/></Row></TQKBDEF>"), kcKeys);
		try { assertTrue(kpParser.parse()); }
		finally { TQDebug.TQLogger.removeHandler(hWarnings); }
		// Mixed-case element names and HANDS='TRUE' still parse. Only the unknown colour attribute
		// is logged, once.
		assertEquals(1, hWarnings.alMessages.size());
		assertTrue(((String) hWarnings.alMessages.get(0)).contains("colour"));

		keyItem kA = key(kpParser.getKeyboard(), 0, 0);
		kA.learnKey();
		// Any colour that isn't listed takes the "dr" image
		assertSame(kcKeys.addKey("keyboards/keys/kdr.png", false), kA.getImage(true, false, false, false));
		keyItem kB = key(kpParser.getKeyboard(), 0, 1);
		kB.learnKey();
		// A grey key has no learnt image and stays grey
		assertSame(kcKeys.addKey("keyboards/keys/kgy.png", false), kB.getImage(true, false, false, false));
	}
}
