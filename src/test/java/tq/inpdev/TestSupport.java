/*
 * Serves the tests in two ways: as a logging Handler that keeps each record's raw message in
 * arrival order, and through write, which saves text to a file and returns the file's path.
 */
package tq.inpdev;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Files the tests write, and the messages logged while they run.
 */
class TestSupport extends Handler {

	ArrayList	alMessages = new ArrayList();

	/**
	 * Only the unformatted message is kept, so tests compare the exact text given to the logger.
	 */
	public void publish(LogRecord lrRecord) { alMessages.add(lrRecord.getMessage()); }

	public void flush() { }

	public void close() { }

	static String write(File fFolder, String sName, String sText) throws Exception {
		File fFile = new File(fFolder, sName);
		FileOutputStream fosFile = new FileOutputStream(fFile);
		// UTF-8 matches the default encoding of XML without a declaration, which the non-ASCII key
		// names rely on.
		fosFile.write(sText.getBytes("UTF-8"));
		fosFile.close();
		return fFile.getPath();
	}
}
