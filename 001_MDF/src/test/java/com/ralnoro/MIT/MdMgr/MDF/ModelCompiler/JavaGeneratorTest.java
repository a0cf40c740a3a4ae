/*
 * Generates Java interfaces, implementations and tests from the circulation model and checks both
 * their text and that they compile with the system Java compiler. jomaPlaypen lays out a project
 * whose Source/Java folder is the playpen, and it creates the impl and test folders before the
 * run. runJava runs the model compiler there and fails on error lines. compile walks the given
 * folders and passes every .java file to javac, returning its output only on failure, so an empty
 * string means success. The -javatest check then loads two of the generated tests and calls their
 * main methods.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import static com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.PubGeneratorTest.assertNames;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.Test;

/** Java sources for jOMA (Java_ClassGenVisitor). */
public class JavaGeneratorTest {

	/**
	 * Model order of the circulation classes; the -java test expects four files for each of them.
	 */
	static final String[] CLASSES = {"Item", "Book", "Member", "Loan"};

	/** A jOMA-like project: the playpen is its Source/Java folder, the tests go to Test/Source/Java. */
	static Playpen jomaPlaypen() throws Exception {
		// A temporary directory holds both Source/Java and Test/Source/Java, and generated tests
		// reach the test tree from the playpen through ../../Test.
		Path project = Files.createTempDirectory("joma");
		Playpen p = new Playpen(project.resolve("Source/Java"));
		for (String sub : new String[] {"com/sas/metadata/impl", "com/sas/metadata/remote/impl"}) {
			Files.createDirectories(p.dir.resolve(sub));
			Files.createDirectories(project.resolve("Test/Source/Java").resolve(sub).resolve("test"));
		}
		p.copy("circulation.xmi", "circulation.xmi");
		p.copy("table.txt", "table.txt");
		return p;
	}

	static Playpen runJava(String... options) throws Exception {
		Playpen p = jomaPlaypen();
		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, XmiModelTest.args(options, "-xmi", "circulation.xmi")));
		assertEquals("", XmiInputTest.errors(log));
		return p;
	}

	/** Compiles every .java file under the folders into the output folder; returns the compiler's errors. */
	static String compile(Path output, Path... folders) throws IOException {
		// -nowarn keeps warnings out of the captured text, and -d sends the class files to the
		// output folder.
		List<String> args = new ArrayList<>(List.of("-nowarn", "-d", output.toString()));
		for (Path folder : folders) {
			try (Stream<Path> files = Files.walk(folder)) {
				// Files from all folders go into one javac run, so the generated tests compile
				// against the generated implementations.
				files.filter(f -> f.toString().endsWith(".java")).forEach(f -> args.add(f.toString()));
			}
		}
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// Both output streams go to one buffer, and only a nonzero return code makes that buffer
		// the result.
		int rc = ToolProvider.getSystemJavaCompiler().run(null, errors, errors, args.toArray(new String[0]));
		return rc == 0 ? "" : errors.toString();
	}

	@Test
	public void javaWritesCompilableInterfacesAndImplementations() throws Exception {
		Playpen p = runJava("-java");
		for (String name : CLASSES) {
			for (String file : new String[] {"", "impl/", "remote/", "remote/impl/"}) {
				// Each class has an interface, an impl, a remote interface and a remote impl. The
				// Impl suffix is added only in the two folders ending in impl/, e.g.
				// remote/impl/BookImpl.java.
				p.generated("com/sas/metadata/" + file + name + (file.endsWith("impl/") ? "Impl" : "") + ".java");
			}
		}
		assertNames(p.generated("com/sas/metadata/Book.java"), "public interface Book extends Item\n",
				"int getAvailable();", "void setIsbn(String value);", "java.util.List getReserver();");
		assertNames(p.generated("com/sas/metadata/remote/impl/MemberImpl.java"), "public class MemberImpl \n    implements com.sas.metadata.remote.Member",
				"public double getFines()throws java.rmi.RemoteException");
		assertNames(p.generated("com/sas/metadata/MetadataObjects.java"), "String LOAN = \"Loan\";");
		assertNames(p.generated("com/sas/metadata/remote/MdAssociationTypes.java"), "String COVERS_ITEM = \"item\";");
		assertNames(p.generated("sas-published.txt"), "com.sas.metadata.remote.impl.BookImpl com.sas.metadata.remote.Book\n");
		assertEquals("", compile(Files.createTempDirectory("classes"), p.dir.resolve("com")));
	}

	@Test
	public void javatestWritesTestsThatCompileAndPassAgainstTheImplementations() throws Exception {
		Playpen p = runJava("-java", "-javatest");
		// The generated tests sit two levels above the playpen, in the project's test tree.
		Path tests = p.dir.resolve("../../Test/Source/Java/com/sas/metadata");
		for (String name : CLASSES) {
			assertNames(new String(Files.readAllBytes(tests.resolve("impl/test/Test" + name + "Impl.java"))), name + "Impl object = new " + name + "Impl();");
			assertNames(new String(Files.readAllBytes(tests.resolve("remote/impl/test/Test" + name + "Impl.java"))), "package com.sas.metadata.remote.impl.test;");
		}
		Path classes = Files.createTempDirectory("classes");
		// Implementations and tests are compiled into one folder so that a single class loader
		// finds both.
		assertEquals("", compile(classes, p.dir.resolve("com"), tests));
		try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()})) {
			for (String test : new String[] {"com.sas.metadata.impl.test.TestBookImpl", "com.sas.metadata.remote.impl.test.TestMemberImpl"}) {
				// main is invoked by reflection with an empty argument array. The cast to Object
				// passes the array as the single argument instead of spreading it as varargs. An
				// exception thrown by a test's main fails this test.
				loader.loadClass(test).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			}
		}
	}

	@Test
	public void omiBinaryMapsEachClassToItsAssignedIndex() throws Exception {
		Playpen p = jomaPlaypen();
		p.copy("tags.xml", "tags.xml");
		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, "-java", "-omiBinary", "-tags", "tags.xml", "-xmi", "circulation.xmi"));
		assertEquals("", XmiInputTest.errors(log));
		String mapping = p.generated("com/sas/metadata/MdIndexMapping.java");
		// Each omiTypeIndex the run recorded in tags.xml must appear in the mapping as a put of
		// that class name with that index.
		Matcher assigned = Pattern.compile("modelElement=\"Circulation\\.(\\w+)\" tag=\"omiTypeIndex\" value=\"(\\d+)\"").matcher(p.read("tags.xml"));
		int found = 0;
		for (; assigned.find(); found++) {
			assertNames(mapping, "INDEXES.put(\"" + assigned.group(1) + "\", Integer.valueOf(" + assigned.group(2) + "));");
		}
		// Exactly one type index per class must be found, four in all.
		assertEquals(CLASSES.length, found);
		assertEquals("", compile(Files.createTempDirectory("classes"), p.dir.resolve("com")));
	}
}
