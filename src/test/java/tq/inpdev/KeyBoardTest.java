/*
 * Loads the shipped US keyboard the way the example program does, then draws it into an off-screen
 * image and reads pixel colours back to tell which key image, hand or highlight each draw used.
 * The steps are: parse the definition, load every image through a MediaTracker and wait, hand the
 * mini hands to the board, set fonts, set a scale of 1. loadShippedKeyboard builds a fresh board
 * before each test, and usesCtrlAltAndDeadKeys swaps in one read from a file it writes. load also
 * sets kcKeys and iImageCount, which later assertions read.
 */
package tq.inpdev;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tq.utils.ConfigFile;
import tq.utils.FontInfo;
import tq.utils.TQDebug;

/**
 * The shipped US keyboard, loaded as the example loads it, drawn into an image whose pixels show
 * which key images were used.
 */
public class KeyBoardTest {

	// Colours of the shipped key images
	private static final int GREY = 0xc8c8c8, BLUE = 0x8cb4ff, ORANGE = 0xffbe6e, GREEN = 0x8cdc8c;

	/**
	 * Gives each test its own folder for the definition and config files it writes, removed when
	 * the test ends.
	 */
	@Rule public TemporaryFolder tfFolder = new TemporaryFolder();

	private String sRootDirectory;
	private keyCache kcKeys;
	private KeyBoard kbBoard;
	/**
	 * How many images loadImages reported for the most recently loaded board.
	 */
	private int iImageCount;
	/**
	 * Held in a field because setScaleFactor rescales this same object, which
	 * scalesKeyboardAndFonts then inspects.
	 */
	private FontInfo fiNormal = new FontInfo(new Font("SansSerif", Font.BOLD, 14), Color.black, Color.white, false);
	/**
	 * A little larger than the example panel's 680 by 370, so every point the tests sample lies
	 * inside it.
	 */
	private BufferedImage biScreen = new BufferedImage(700, 400, BufferedImage.TYPE_INT_RGB);
	/**
	 * Every draw goes into this one Graphics, so pixels stay until a later draw covers them;
	 * drawsFullSizeKeyboardAndRedrawsChangedKeys relies on that.
	 */
	private Graphics gScreen = biScreen.getGraphics();

	@Before public void loadShippedKeyboard() throws Exception {
		// Resolving ".." against the URL of keyboards/layouts.xml gives the directory that holds
		// keyboards/, ending in '/'. This is the root the example uses when it gets no argument.
		sRootDirectory = new URL(getClass().getResource("/keyboards/layouts.xml"), "..").toString();
		kbBoard = load(sRootDirectory + "keyboards/us.xml");
	}

	/**
	 * The order matters. The mini hands are prepared before parsing, and waitForAll must finish
	 * before the board takes the hand images. setScaleFactor comes last because it scales the
	 * fonts set just before it.
	 */
	private KeyBoard load(String sFileName) throws Exception {
		kcKeys = new keyCache(sRootDirectory);
		kcKeys.prepareMiniHands();
		KbdParser kpParser = new KbdParser(sFileName, kcKeys);
		kpParser.parse();
		KeyBoard kbLoaded = kpParser.getKeyboard();
		// The tracker only needs some component; this panel is never shown.
		MediaTracker mtWatcher = new MediaTracker(new JPanel());
		iImageCount = kcKeys.loadImages(mtWatcher);
		mtWatcher.waitForAll();
		kbLoaded.loadImages(kcKeys.getLeftMiniHands(), kcKeys.getRightMiniHands());
		kbLoaded.setFont(fiNormal, new FontInfo(new Font("SansSerif", Font.PLAIN, 9), Color.black, Color.white, false));
		kbLoaded.setScaleFactor(gScreen, 1.0f);
		return kbLoaded;
	}

	/**
	 * Returns a plain file path, which BaseParser reads directly because the file exists.
	 */
	private String write(String sName, String sText) throws Exception { return TestSupport.write(tfFolder.getRoot(), sName, sText); }

	/**
	 * Masks off the alpha byte so the value compares with the 24-bit colour constants.
	 */
	private int pixel(int iX, int iY) { return biScreen.getRGB(iX, iY) & 0xffffff; }

	// A point inside a key of the full-size keyboard, which the shipped definition places at 20,20
	private int key(int iX, int iY) { return pixel(20 + iX + 3, 20 + iY + 3); }

	/**
	 * Setting the student key first keeps getCurrentKey in step with the key being drawn. No
	 * component is passed, so the images must already be complete from load.
	 */
	private void drawFull(char chCurrent) {
		kbBoard.setStudentKey(chCurrent);
		kbBoard.drawFullSizeKeyboard(null, gScreen, chCurrent, true);
	}

	@Test public void loadsEachImageOnceWithSemiTransparentHands() {
		assertEquals(5, kcKeys.getLeftMiniHands().size());
		assertEquals(9, kcKeys.getRightMiniHands().size());
		// 14 mini hands, 2 big hands and 17 key images, however many keys share them
		assertEquals(33, iImageCount);
		// addKey gives back the cached image for a path already added, so it is the very object
		// the d key draws.
		assertSame(kcKeys.addKey("keyboards/keys/k40gy.png", false), kbBoard.findKey('d').getImage(false, false, false, false));
		assertEquals(376, kbBoard.findKey(' ').iWidth);

		// An ARGB target keeps the hand image's alpha, which is read by shifting the pixel 24
		// bits.
		BufferedImage biHand = new BufferedImage(210, 170, BufferedImage.TYPE_INT_ARGB);
		biHand.getGraphics().drawImage(kbBoard.findKey('d').getHandImage(), 0, 0, null);
		assertEquals(0xa0 & 0xd8, biHand.getRGB(20, 20) >>> 24);
	}

	/**
	 * Keys sit 42 apart on the home row: a 73, s 115, d 157, f 199, g 241. After the screen is
	 * blacked out, a draw with false repaints only f, which became current, and d, which stopped
	 * being current. The untouched s key stays 0.
	 */
	@Test public void drawsFullSizeKeyboardAndRedrawsChangedKeys() {
		kbBoard.learnAllKeys(false);
		drawFull('d');
		assertEquals(ORANGE, key(157, 84));
		assertEquals(GREY, key(199, 84));

		gScreen.setColor(Color.black);
		gScreen.fillRect(0, 0, 700, 400);
		kbBoard.setStudentKey('f');
		kbBoard.drawFullSizeKeyboard(null, gScreen, 'f', false);
		assertEquals(GREEN, key(199, 84));
		assertEquals(GREY, key(157, 84));
		assertEquals(0, key(115, 84));
	}

	@Test public void drawsBigHandsOverTheKeysOfTheSelectedHands() {
		kbBoard.learnAllKeys(false);
		kbBoard.showBigHands(true);
		kbBoard.selectHands(true, false);
		drawFull('d');
		// The left middle finger lies over the d key; the right hand is not drawn over j
		// The hand's red 0xe0 shows over the key's red 0xff
		int iRed = key(157 + 10, 84 + 20) >> 16;
		assertTrue(iRed > 0xe0 && iRed < 0xff);
		// j at 325 stays plain grey because only the left hand was selected.
		assertEquals(GREY, key(325 + 10, 84 + 20));

		// Without big hands the same point is pure orange, so the tint above came from the hand.
		kbBoard.showBigHands(false);
		drawFull('d');
		assertEquals(ORANGE, key(157 + 10, 84 + 20));
	}

	@Test public void showsFingersOnTheMiniHands() {
		kbBoard.learnAllKeys(false);
		kbBoard.showMiniHands(true);
		// Left middle finger; the left hand's picture is at 20,250 and the right one's at 130,250
		drawFull('d');
		assertEquals(0xff0000, pixel(20 + 40, 250 + 30));
		// For d alone, the right hand's point stays unlit.
		assertNotEquals(0xff0000, pixel(130 + 80, 250 + 30));
		// Shift is typed with the little finger of the other hand
		drawFull('D');
		assertEquals(0xff0000, pixel(20 + 40, 250 + 30));
		assertEquals(0xff0000, pixel(130 + 80, 250 + 30));
	}

	/**
	 * The current key is '\0', so no key is highlighted as next and only learnt state colours the
	 * keys.
	 */
	@Test public void showsLearntKeysOnTheFullSizeKeyboard() {
		kbBoard.showBigLearntKeys(true);
		drawFull('\0');
		assertEquals(GREY, key(73, 84));
		kbBoard.setLearntKeys("as");
		drawFull('\0');
		// g at 241 is not in "as" and stays grey until learnAllKeys(true).
		assertEquals(BLUE, key(73, 84));
		assertEquals(GREY, key(241, 84));

		kbBoard.learnAllKeys(true);
		drawFull('\0');
		assertEquals(GREEN, key(241, 84));
	}

	/**
	 * The mini keyboard samples use 0.4 of the full-size positions. d is at 157 × 0.4 ≈ 62 and f
	 * at 199 × 0.4 ≈ 79, both on row 84 × 0.4 ≈ 33. The mistaken d is grey before the toggle and
	 * orange after it, while learnt f stays green.
	 */
	@Test public void flashesTheMistakeOnTheMiniKeyboard() {
		assertEquals(500, kbBoard.iBlinkRate);
		kbBoard.setLearntKeys("asdf");
		kbBoard.setBadCharacter('d');
		kbBoard.drawMiniKeyboard(null, gScreen, '\0', true);
		// The mini-keyboard is at 390,255 with a border of 3 and keys at 0.4 of their size
		assertEquals(GREY, pixel(393 + 62 + 2, 258 + 33 + 2));
		assertEquals(GREEN, pixel(393 + 79 + 2, 258 + 33 + 2));
		kbBoard.toggleFlashState();
		kbBoard.drawMiniKeyboard(null, gScreen, '\0', true);
		assertEquals(ORANGE, pixel(393 + 62 + 2, 258 + 33 + 2));
		// setBadCharacter also counts a miss on the key's unshifted half.
		assertEquals(1, kbBoard.findKey('d').kiNormalKey.iMissCount);
	}

	@Test public void drawsTheOptionKeyboard() throws Exception {
		JFrame jfFrame = new JFrame();
		JPanel jpOptions = new JPanel();
		jfFrame.add(jpOptions);
		jfFrame.setSize(700, 400);
		jfFrame.setVisible(true);
		// The panel is shown in a real frame, and finally disposes the frame even if the draw
		// throws.
		try {
			kbBoard.setLearntKeys("d");
			kbBoard.drawOptionKeyboard(jpOptions, gScreen, '\0');
		}
		finally { jfFrame.dispose(); }
		// Keys at 0.7 of their size, placed at the keyboard position
		assertEquals(ORANGE, pixel(20 + 109 + 3, 20 + 58 + 3));
		// d at 157 × 0.7 ≈ 109 and f at 199 × 0.7 ≈ 139, both on row 84 × 0.7 ≈ 58; only d is
		// learnt.
		assertEquals(GREY, pixel(20 + 139 + 3, 20 + 58 + 3));
	}

	@Test public void scalesKeyboardAndFonts() {
		kbBoard.learnAllKeys(false);
		kbBoard.setScaleFactor(gScreen, 0.5f);
		assertEquals(0.5f, kbBoard.getScaleFactor(), 0);
		// The standard and option keyboards share one FontInfo, scaled twice from its base size
		assertEquals(7.0f, fiNormal.fFont.getSize2D(), 0);
		drawFull('d');
		// The 20,20 offset halves to 10, d lands at 157 × 0.5 ≈ 78, 84 × 0.5 = 42, and f at 199 ×
		// 0.5 ≈ 99.
		assertEquals(ORANGE, pixel(10 + 78 + 3, 10 + 42 + 3));
		assertEquals(GREY, pixel(10 + 99 + 3, 10 + 42 + 3));
		// The mouse lookup works in scaled coordinates, mapping the same point back to d.
		assertEquals('d', kbBoard.getKeyByMousePosition(10 + 78 + 3, 10 + 42 + 3));
	}

	@Test public void showsNextKeyWithTheShiftOfTheOtherHand() {
		kbBoard.learnAllKeys(false);
		drawFull('P');
		assertEquals('P', kbBoard.getCurrentKey());
		// P at 441 lights with the left Shift at 0,126, not the right Shift at 516.
		assertEquals(BLUE, key(441, 42));
		assertEquals(BLUE, key(0, 126));
		assertEquals(GREY, key(516, 126));
		assertEquals('d', kbBoard.getKeyByMousePosition(20 + 157 + 5, 20 + 84 + 5));
		// A point inside the keyboard's area that no key covers yields '\0', as does one left of
		// and above the offset.
		assertEquals('\0', kbBoard.getKeyByMousePosition(20 + 200, 20 + 170));
		assertEquals('\0', kbBoard.getKeyByMousePosition(5, 5));
	}

	/**
	 * setLearntKeys replaces the string and addLearntKeys appends to it. "D" marks only the
	 * shifted half of d as learnt.
	 */
	@Test public void keepsTheLearntKeys() {
		kbBoard.setLearntKeys("as");
		kbBoard.addLearntKeys("D");
		assertEquals("asD", kbBoard.getLearntKeys());
		assertTrue(kbBoard.findKey('a').kiNormalKey.bIsLearnt);
		assertFalse(kbBoard.findKey('d').kiNormalKey.bIsLearnt);
		assertTrue(kbBoard.findKey('d').kiShiftedKey.bIsLearnt);
		assertEquals(keyItem.LEARNT_SHIFT, kbBoard.findKey('d').setLearntKey("dD"));
		kbBoard.drawMiniKeyboard(null, gScreen, '\0', true);
		// A learnt key and the Shift that a learnt character needs are coloured
		assertEquals(BLUE, pixel(393 + 29 + 2, 258 + 33 + 2));
		assertEquals(GREY, pixel(393 + 96 + 2, 258 + 33 + 2));
		assertEquals(BLUE, pixel(393 + 2, 258 + 50 + 2));

		// An empty string clears the learnt keys, so the Shift loses its colour too.
		kbBoard.setLearntKeys("");
		kbBoard.drawMiniKeyboard(null, gScreen, '\0', true);
		assertEquals(GREY, pixel(393 + 2, 258 + 50 + 2));
	}

	/**
	 * Presses of d add their times, 100 + 200 = 300, over two presses. The 'D' press counts on the
	 * shifted half, and the press with time -1 leaves the count at 2.
	 */
	@Test public void keepsKeyStatistics() throws Exception {
		kbBoard.addKeyPress('d', 100);
		kbBoard.addKeyPress('d', 200);
		kbBoard.addKeyPress('D', 50);
		kbBoard.addKeyPress('d', -1);
		kbBoard.addKeyMiss('d');
		keyItem kD = kbBoard.findKey('d');
		assertEquals(2, kD.kiNormalKey.iPressCount);
		assertEquals(300, kD.kiNormalKey.lPressTime);
		assertEquals(1, kD.kiShiftedKey.iPressCount);
		assertEquals(1, kD.kiNormalKey.iMissCount);

		TestSupport hLog = new TestSupport();
		// The handler is added to the shared logger and removed in finally, so later tests don't
		// collect its messages.
		TQDebug.TQLogger.addHandler(hLog);
		try {
			keyItem.loadDebugPreferences(new ConfigFile(write("tq.cfg", "keyresults.backspace=true\n")), false);
			kbBoard.undoKeyPress('d', false);
			// Between the two logged lines Miss falls from 1 to 0, so passing true undoes a miss.
			kbBoard.undoKeyPress('d', true);
			keyItem.loadDebugPreferences(new ConfigFile(write("tq.cfg", "keyresults.backspace=false\n")), false);
			kbBoard.undoKeyPress('d', false);
		}
		finally { TQDebug.TQLogger.removeHandler(hLog); }
		assertEquals("Key: d Press: 1 Miss: 1 Time: 150", hLog.alMessages.get(0));
		assertEquals("Key: d Press: 1 Miss: 0 Time: 150", hLog.alMessages.get(1));
		// With keyresults.backspace=false the third undo logs nothing, so exactly two messages
		// remain.
		assertEquals(2, hLog.alMessages.size());
		assertEquals(0, kD.kiNormalKey.lPressTime);

		// reset clears both the counters and the pressed flag.
		kbBoard.reset();
		assertEquals(0, kD.kiShiftedKey.iPressCount);
		assertFalse(kD.kiNormalKey.bWasPressed);
	}

	@Test public void findsTheKeyForACharacter() {
		keyItem kP = kbBoard.findKey('P');
		assertEquals("p", kP.kiNormalKey.sKeyName);
		// A shifted character, its translation and the unshifted name all lead to one keyItem
		// object.
		assertSame(kP, kbBoard.findTranslationKey('P'));
		assertSame(kP, kbBoard.getKeyObject('p'));
		assertNull(kbBoard.findKey('\u20ac'));
		assertTrue(kbBoard.findKey('\n').isKeyName("enter"));
		assertTrue(kP.isTypeName('P', true, false, false));
		// Shift comes from the other hand: p takes LShift, a takes RShift, and the space bar has
		// none.
		assertTrue(kbBoard.getShiftKeyObject(kP).isKeyName("LShift"));
		assertTrue(kbBoard.getShiftKeyObject(kbBoard.findKey('a')).isKeyName("RShift"));
		assertNull(kbBoard.getShiftKeyObject(kbBoard.findKey(' ')));
		assertEquals(5, kbBoard.getKeyboardList().size());
	}

	/**
	 * On a fresh board, toggling the flash with no bad character asks for no redraw. A new student
	 * key or a bad character does.
	 */
	@Test public void tellsWhenToRedraw() {
		kbBoard.clearRedraw();
		kbBoard.toggleFlashState();
		assertFalse(kbBoard.needRedraw());
		kbBoard.setStudentKey('a');
		assertTrue(kbBoard.needRedraw());
		kbBoard.clearRedraw();
		assertFalse(kbBoard.needRedraw());
		kbBoard.setBadCharacter('s');
		assertTrue(kbBoard.needRedraw());
	}

	/**
	 * load replaces kbBoard, kcKeys and iImageCount. This file gives no position, so its keys are
	 * sampled without the 20,20 offset.
	 */
	@Test public void usesCtrlAltAndDeadKeys() throws Exception {
		// No Shift keys, a Ctrl and an Alt character, and a dead-key character on the right hand
		kbBoard = load(write("ctrl.xml", "<tqkbdef hands='true' lhandx='0' rhandx='100' handy='100' width='60' height='60'><row>"
			+ "<key name='q' aname='@' image='k40' imagepos='blue' finger='1' hand_side='left' home='left' x='0' y='0'/>"
			+ "<key name='u' cname='x' aaname='\u00fa' aasname='\u00da' aadeadkey='\u00b4' image='k40' imagepos='green' finger='4'"
			+ " hand_side='right' home='right' x='42' y='0'/></row><row>"
			+ "<key name='LCtrl' image='k61' imagepos='blue' hand_side='left' x='0' y='42'/>"
			+ "<key name='LAlt' image='k61' imagepos='blue' hand_side='left' x='63' y='42'/>"
			+ "<key name='RAlt' image='k61' imagepos='blue' hand_side='right' x='126' y='42'/>"
			+ "<key name='RCtrl' image='k61' imagepos='blue' hand_side='right' x='189' y='42'/></row></tqkbdef>"));
		keyItem kU = kbBoard.findKey('u');
		// Ctrl and Alt also come from the other hand: u's Ctrl character uses LCtrl and q's Alt
		// character uses RAlt.
		assertTrue(kbBoard.getShiftKeyObject(kU).isKeyName("LCtrl"));
		assertTrue(kbBoard.getShiftKeyObject(kbBoard.findKey('q')).isKeyName("RAlt"));
		// The shifted dead-key character also maps back to its key.
		assertSame(kU, kbBoard.findKey('\u00da'));

		kbBoard.learnAllKeys(false);
		drawFull('@');
		assertEquals(BLUE, pixel(126 + 3, 42 + 3));
		assertEquals(GREY, pixel(63 + 3, 42 + 3));
		drawFull('x');
		assertEquals(BLUE, pixel(3, 42 + 3));
		assertEquals(GREY, pixel(189 + 3, 42 + 3));

		// A dead-key character shows its finger in the right hand's own colour
		kbBoard.showMiniHands(true);
		drawFull('\u00fa');
		// The right hand's picture sits at rhandx 100 and handy 100.
		assertEquals(0x0000ff, pixel(100 + 30, 100 + 30));
	}

	@Test public void matchesCharactersAndImagesOfSpecialKeys() {
		keyItem kSpace = kbBoard.findKey(' ');
		// Only the argument combinations shown match: the space bar fails with the first flag set,
		// and Enter with the last.
		assertFalse(kSpace.isKeyName(' ', true, false, false));
		assertTrue(kSpace.isKeyName(' ', false, false, false));
		assertFalse(kbBoard.findKey('\n').isKeyName('\n', false, false, true));
		// Space and Enter show their colour when not learnt, other keys only when learnt
		assertNotSame(kSpace.getImage(false, false, false, false), kSpace.getImage(true, false, false, false));
		assertSame(kcKeys.addKey("keyboards/keys/k376gy.png", false), kSpace.getImage(true, false, false, false));
		keyItem kShift = kbBoard.getShiftKeyObject(kbBoard.findKey('p'));
		assertSame(kcKeys.addKey("keyboards/keys/k94bl.png", false), kShift.getImage(true, false, false, false));
		keyItem kA = kbBoard.findKey('a');
		// Only the shifted half is learnt, so the image is grey until the second flag is set.
		kA.setLearntKey("A");
		assertSame(kcKeys.addKey("keyboards/keys/k40gy.png", false), kA.getImage(true, false, false, false));
		assertSame(kcKeys.addKey("keyboards/keys/k40bl.png", false), kA.getImage(true, true, false, false));
	}
}
