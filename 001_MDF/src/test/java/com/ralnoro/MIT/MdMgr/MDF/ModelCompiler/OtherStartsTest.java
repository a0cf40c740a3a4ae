/*
 * Covers the model compiler's other ways of starting: the interactive file chooser, -sparse
 * comparison with an earlier output, -all, the XmlChecker main and the usage and option errors.
 * windowShown samples the screen to learn when the chooser has appeared, and the chooser test then
 * types the model's path with a Robot. The other tests reuse the playpens of the generator tests
 * and compare logs, exit codes and files.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import static com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.PubGeneratorTest.assertNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;

/** -choose, -sparse, -all, XmlChecker and the usage. */
public class OtherStartsTest {

	/** True once something other than the empty background is on the screen. */
	static boolean windowShown(Robot robot) {
		Rectangle screen = new Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
		BufferedImage image = robot.createScreenCapture(screen);
		// The top-left pixel is taken as the background colour, and any sampled pixel that differs
		// counts as a window.
		int background = image.getRGB(0, 0);
		// Only every eighth pixel in each direction is sampled, so something narrower than 8
		// pixels can go unseen.
		for (int x = 0; x < image.getWidth(); x += 8) {
			for (int y = 0; y < image.getHeight(); y += 8) {
				if (image.getRGB(x, y) != background) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void chooseLoadsTheModelPickedInTheChooser() throws Exception {
		// Without a display the test is skipped rather than failed.
		Assume.assumeFalse("needs a display: run the tests under xvfb-run", GraphicsEnvironment.isHeadless());
		Playpen p = LevelxmlModelTest.shop();
		Robot robot = new Robot();
		Process process = p.start(List.of(), "ModelCompiler", "-choose", "-doc");
		// Polls up to 300 times with 100 ms pauses, about 30 seconds, before the assertion below.
		for (int i = 0; i < 300 && !windowShown(robot); i++) {
			Thread.sleep(100);
		}
		assertTrue("the file chooser appears", windowShown(robot));
		// One more second passes after the window appears before any key is sent.
		Thread.sleep(1000);
		for (char c : p.dir.resolve("shop.xml").toString().toCharArray()) {
			int key = KeyEvent.getExtendedKeyCodeForChar(c);
			// Shift is held for upper-case letters and for the underscore.
			boolean shift = Character.isUpperCase(c) || c == '_';
			if (shift) robot.keyPress(KeyEvent.VK_SHIFT);
			robot.keyPress(key);
			robot.keyRelease(key);
			if (shift) robot.keyRelease(KeyEvent.VK_SHIFT);
		}
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		String log = p.finish(process);
		assertTrue(p.stdout, p.stdout.contains("You chose this file: " + p.dir.resolve("shop.xml")));
		assertEquals("", LevelxmlModelTest.errors(log));
		assertNames(p.generated("doc/classdoc.html"), "<h2 id=\"ExpressRushOrder\">");
	}

	@Test
	public void sparseDeletesAFileIdenticalToItsPreviousVersion() throws Exception {
		Playpen p = PubGeneratorTest.run("-doc");
		String[] args = XmiModelTest.args(XmiModelTest.TABLES, "-doc", "-sparse", "-xmi", "circulation.xmi");
		String html = p.read("doc/classdoc.html");
		// An identical copy under tkmeta makes the next -sparse run delete its new classdoc.html
		// and count it as identical.
		p.write("tkmeta/doc/classdoc.html", html);
		String log = p.modelCompiler(args);
		assertFalse(p.exists("doc/classdoc.html"));
		assertTrue(log, log.contains("1 files were identical to the previous version.\n   0 files had differences."));

		// With one line changed, the new file differs, so it is kept and counted as different.
		p.write("tkmeta/doc/classdoc.html", html.replace("Superclass: Item", "Superclass: Thing"));
		log = p.modelCompiler(args);
		assertEquals(html, p.read("doc/classdoc.html"));
		assertTrue(log, log.contains("0 files were identical to the previous version.\n   1 files had differences."));
	}

	@Test
	public void allWritesTheFilesOfEveryGenerator() throws Exception {
		// -all runs in the Java project layout because its outputs include the Java sources and
		// the tests under the project's test tree.
		Playpen p = JavaGeneratorTest.runJava("-all");
		for (String file : new String[] {"doc/classdoc.html", "doc/SASOMI.xsd", "doc/SASOMI_OpenLdap.schema", "doc/primerOutput.txt",
				"script/xbuml3.bld", "h/xbuml3ix.h", "src/ybrpinr.c", "dat/Circulationassc.dat", "src/ybBKa.c", "h/ybBKg.h",
				"h/tkomsBookGen.h", "src/tkomaModelGen.c", "classes/Book.scl", "sclfiles", "h/ctbprot.h",
				"com/sas/metadata/Book.java", "com/sas/metadata/remote/impl/BookImpl.java",
				"../../Test/Source/Java/com/sas/metadata/impl/test/TestBookImpl.java"}) {
			p.generated(file);
		}
	}

	@Test
	public void xmlCheckerDoesWhatModelCompilerDoes() throws Exception {
		Playpen p = PubGeneratorTest.run("-doc");
		String html = p.read("doc/classdoc.html");
		// Emptying the file first shows that XmlChecker wrote it again with the same content.
		p.write("doc/classdoc.html", "");
		String log = p.run(List.of(), "util.XmlChecker", XmiModelTest.args(XmiModelTest.TABLES, "-doc", "-xmi", "circulation.xmi"));
		assertEquals("", XmiInputTest.errors(log));
		assertEquals(html, p.read("doc/classdoc.html"));
	}

	@Test
	public void usageAndOptionErrors() throws Exception {
		Playpen p = XmiModelTest.circulation();
		for (String help : new String[] {"-h", "-usage"}) {
			p.modelCompiler(help);
			// Both help options print the usage and exit with 1.
			assertEquals(1, p.exitCode);
			assertTrue(p.stdout, p.stdout.contains("usage: java -jar sas.tools.ModelCompiler.jar (options)"));
		}
		// A run with a model but no build option is an error, with exit code 1.
		p.modelCompiler("circulation.xmi");
		assertEquals(1, p.exitCode);
		assertTrue(p.stdout, p.stdout.contains("ERROR: you need to specify something to build."));

		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, "-bogus", "-docSgml", "-xmi", "circulation.xmi"));
		// An unrecognized option is reported, but the run still ends with exit code 0.
		assertEquals(0, p.exitCode);
		assertTrue(p.stdout, p.stdout.contains("ERROR: -bogus is not a recognized option, try -h."));
		// -docSgml only announces itself
		assertTrue(log, log.contains("Generating SGML documentation..."));
		assertEquals(0, p.dir.resolve("doc").toFile().list().length);
	}
}
