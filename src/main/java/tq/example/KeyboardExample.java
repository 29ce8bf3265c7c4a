package tq.example;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.MediaTracker;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

import tq.inpdev.KbdParser;
import tq.inpdev.KeyBoard;
import tq.inpdev.LayoutParser;
import tq.inpdev.keyCache;
import tq.inpdev.layoutItem;
import tq.utils.FontInfo;

/**
 * Shows the first layout of the shipped keyboards in a window. Each character typed becomes the
 * student's next key, shown with the fingers that type it.
 * Usage: KeyboardExample [root directory that holds keyboards/]
 */
public class KeyboardExample extends JPanel {

// Data objects

	private KeyBoard	kbBoard;

// Constructor

	public KeyboardExample(KeyBoard kbInitBoard) {
		kbBoard = kbInitBoard;
		setPreferredSize(new Dimension(680, 370));
		setFocusable(true);
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				kbBoard.setStudentKey(e.getKeyChar());
				repaint();
			}
		});
	}

// Draw the keyboard with the mini-hands, and the mini-keyboard

	public void paintComponent(Graphics gScreen) {
		super.paintComponent(gScreen);
		kbBoard.drawFullSizeKeyboard(this, gScreen, kbBoard.getCurrentKey(), true);
		kbBoard.drawMiniKeyboard(this, gScreen, kbBoard.getCurrentKey(), true);
		kbBoard.clearRedraw();
	}

	public static void main(String[] args) throws Exception {
		// The root directory is a URL string ending in '/'
		String sRootDirectory;
		if (args.length > 0) sRootDirectory = new File(args[0]).toURI().toString();
		else sRootDirectory = new URL(KeyboardExample.class.getResource("/keyboards/layouts.xml"), "..").toString();

		LayoutParser lpLayouts = new LayoutParser(sRootDirectory + "keyboards/layouts.xml");
		lpLayouts.parse();
		ArrayList alLayouts = lpLayouts.getLayouts();
		for (int iIndex = 0; iIndex < alLayouts.size(); iIndex++)
			System.out.println(((layoutItem) alLayouts.get(iIndex)).sLayoutName);

		keyCache kcKeys = new keyCache(sRootDirectory);
		kcKeys.prepareMiniHands();
		KbdParser kpParser = new KbdParser(sRootDirectory + "keyboards/" + ((layoutItem) alLayouts.get(0)).sLayoutFile, kcKeys);
		kpParser.parse();
		KeyBoard kbBoard = kpParser.getKeyboard();

		KeyboardExample kePanel = new KeyboardExample(kbBoard);
		MediaTracker mtWatcher = new MediaTracker(kePanel);
		kcKeys.loadImages(mtWatcher);
		mtWatcher.waitForAll();
		kbBoard.loadImages(kcKeys.getLeftMiniHands(), kcKeys.getRightMiniHands());
		kbBoard.setFont(new FontInfo(new Font("SansSerif", Font.BOLD, 14), Color.black, Color.white, false),
		                new FontInfo(new Font("SansSerif", Font.PLAIN, 9), Color.black, Color.white, false));
		kbBoard.setScaleFactor(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics(), 1.0f);
		kbBoard.showMiniHands(true);
		// Only learnt keys light up; colour the mini-keyboard, not the full-size one
		kbBoard.learnAllKeys(false);

		JFrame jfFrame = new JFrame("Keyboard example");
		jfFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jfFrame.add(kePanel);
		jfFrame.pack();
		jfFrame.setVisible(true);
		kePanel.requestFocusInWindow();
	}
}
