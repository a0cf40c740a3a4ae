package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A temporary playpen with the output folders the generators write into,
 * where a test starts a program of this project in a child JVM, as a user
 * would, and reads the files it wrote and its log.
 */
public class Playpen {

	/**
	 * This resolves against the test JVM's working directory, so the tests must start from the
	 * checkout root. The child receives it as SDSENV.LOOKTHRU.
	 */
	public static final String CHECKOUT_DATA = new File("001_MDF").getAbsolutePath();

	public final Path dir;
	public String stdout;
	public int exitCode;

	public Playpen() throws IOException {
		this(Files.createTempDirectory("playpen"));
	}

	/** A playpen in the given folder, which is made with its output folders. */
	public Playpen(Path dir) throws IOException {
		this.dir = dir;
		// Every playpen has these folders up front, and a test creates only the paths it needs
		// beyond them.
		for (String sub : new String[] {"doc", "h", "src", "script", "dat", "classes", "misc"}) {
			Files.createDirectories(dir.resolve(sub));
		}
	}

	/** Copies a test resource into the playpen under the given relative path. */
	public Path copy(String resource, String target) throws IOException {
		Path to = dir.resolve(target);
		Files.createDirectories(to.getParent());
		// A missing resource gives a null stream, and Files.copy then throws NullPointerException.
		try (InputStream in = Playpen.class.getResourceAsStream("/" + resource)) {
			Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
		}
		return to;
	}

	public Path write(String target, String text) throws IOException {
		Path to = dir.resolve(target);
		Files.createDirectories(to.getParent());
		return Files.writeString(to, text);
	}

	/** Runs ModelCompiler with these arguments; returns its log. */
	public String modelCompiler(String... args) throws Exception {
		return run(List.of(), "ModelCompiler", args);
	}

	/** Runs the main class (relative to this package) with JVM options and arguments; returns the log. */
	public String run(List<String> jvmOptions, String mainClass, String... args) throws Exception {
		return finish(start(jvmOptions, mainClass, args));
	}

	/** Starts the main class (relative to this package) in a child JVM in this playpen. */
	public Process start(List<String> jvmOptions, String mainClass, String... args) throws IOException {
		List<String> command = new ArrayList<>();
		// The child uses the same Java and class path as the tests, so it sees the classes and
		// resources under test.
		command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
		command.add("-DSDSENV.LOOKTHRU=" + CHECKOUT_DATA);
		command.addAll(jvmOptions);
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(Playpen.class.getPackageName() + "." + mainClass);
		command.addAll(Arrays.asList(args));
		// The playpen is the working directory, so relative paths in the arguments resolve there.
		// Errors are merged into the output.
		return new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
	}

	/** Waits for a started program to end; keeps its output and exit code, returns its log. */
	public String finish(Process process) throws Exception {
		// Output is read to the end before waiting, so a child that fills the pipe cannot block.
		// The read returns once the child closes its output.
		stdout = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!process.waitFor(120, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
		exitCode = process.exitValue();
		Path log = dir.resolve("ModelCompilerLog.txt");
		// With no log file the result is empty, in which the errors helpers find nothing.
		return Files.exists(log) ? read("ModelCompilerLog.txt") : "";
	}

	public String read(String target) throws IOException {
		return Files.readString(dir.resolve(target), StandardCharsets.UTF_8);
	}

	/**
	 * Reads a generated file and checks that it was fully expanded: no sentinel
	 * left, no "??" or "?" of a failed lookup (an XML declaration aside).
	 */
	public String generated(String target) throws IOException {
		String text = read(target);
		// The XML declaration markers are removed first, so only other question marks count.
		String bare = text.replace("<?xml", "").replace("?>", "");
		// Any ? outside the XML declaration fails, so a template's own text must not contain one.
		if (text.isEmpty() || bare.contains("~") || bare.contains("?")) {
			throw new AssertionError(target + " is empty or not fully expanded:\n" + text);
		}
		return text;
	}

	public boolean exists(String target) {
		return Files.exists(dir.resolve(target));
	}
}
