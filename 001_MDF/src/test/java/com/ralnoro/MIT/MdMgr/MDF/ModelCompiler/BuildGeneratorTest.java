/*
 * Checks the build-script, repository-init, SCL and CTB generators against the circulation model,
 * mostly by substring. run, which the other generator tests also use, copies the model into a
 * fresh playpen. It places the table arguments, then the given options, then -xmi circulation.xmi,
 * and fails on any error line in the log. TYPES and INDEXES are format strings whose %1$s is
 * filled with a header prefix, so one expected numbering serves both the xbuml3 and the tkoms
 * headers.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import static com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.PubGeneratorTest.assertNames;
import static com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.PubGeneratorTest.assertOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

/** Build scripts, repository init, SCL and CTB sources (Bld_, SCL_ and CTB_ visitors). */
public class BuildGeneratorTest {

	static Playpen run(String... options) throws Exception {
		Playpen p = XmiModelTest.circulation();
		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, XmiModelTest.args(options, "-xmi", "circulation.xmi")));
		assertEquals("", XmiInputTest.errors(log));
		return p;
	}

	/**
	 * The caller puts "#define PREFIX" in front, e.g. "#define XBUML3" + format(TYPES, "XBUML3")
	 * gives "#define XBUML3_TYPE_IT 0", then BK 1, MB 2 and LN 3. Types follow the model order
	 * Item, Book, Member, Loan.
	 */
	static final String TYPES = "_TYPE_IT 0\n#define %1$s_TYPE_BK 1\n#define %1$s_TYPE_MB 2\n#define %1$s_TYPE_LN 3\n\n#define %1$s_CLASS_COUNT 4\n";
	/**
	 * Attribute indexes restart at 0 for each class and put inherited attributes first. So Book's
	 * title and copies are 0 and 1, before isbn 2 and available 3.
	 */
	static final String INDEXES = "_IX_IT_TITLE 0\n#define %1$s_IX_IT_COPIES 1\n#define %1$s_IX_BK_TITLE 0\n"
			+ "#define %1$s_IX_BK_COPIES 1\n#define %1$s_IX_BK_ISBN 2\n#define %1$s_IX_BK_AVAILABLE 3\n"
			+ "#define %1$s_IX_MB_FINES 0\n#define %1$s_IX_LN_DUEDATE 0\n";

	@Test
	public void bldWritesScriptsAndHeadersOfTheClasses() throws Exception {
		Playpen p = run("-bld");
		// The script compiles the model source first and then one source per class code, in model
		// order.
		assertNames(p.generated("script/xbuml3.bld"), "cc -c -Ih src/xbuml3.c\ncc -c -Ih src/ybIT.c\ncc -c -Ih src/ybBK.c\n"
				+ "cc -c -Ih src/ybMB.c\ncc -c -Ih src/ybLN.c\n");
		assertNames(p.generated("h/xbuml3.h"), "#ifndef XBUML3_H", "#define XBUML3" + String.format(TYPES, "XBUML3"));
		assertNames(p.generated("h/xbuml3ix.h"), "#define XBUML3" + String.format(INDEXES, "XBUML3"));
		assertNames(p.generated("src/xbuml3.c"), "{ XBUML3_TYPE_BK, \"BK\", \"Book\", \"Item\" },");

		// Adding -tkoms makes -bld write the tkoms-named files instead, so the xbuml3 script must
		// be absent.
		p = run("-bld", "-tkoms");
		assertFalse(p.exists("script/xbuml3.bld"));
		assertNames(p.generated("script/tkomsUmlGen.bld"), "cc -c -Ih src/tkomsUmlGen.c\ncc -c -Ih src/tkomsItemGen.c\n"
				+ "cc -c -Ih src/tkomsBookGen.c\ncc -c -Ih src/tkomsMemberGen.c\ncc -c -Ih src/tkomsLoanGen.c\n");
		assertNames(p.generated("h/tkomsUmlGen.h"), "#define TKOMSUMLGEN" + String.format(TYPES, "TKOMSUMLGEN"));
		assertNames(p.generated("h/tkomsUmlIndexGen.h"), "#define TKOMSUMLGEN" + String.format(INDEXES, "TKOMSUMLGEN"));
		// Under tkoms, Loan's superclass column shows CommonMetadata, while the xbuml3 table names
		// Item as Book's superclass.
		assertNames(p.generated("src/tkomsUmlGen.c"), "#include \"tkomsUmlGen.h\"", "{ TKOMSUMLGEN_TYPE_LN, \"LN\", \"Loan\", \"CommonMetadata\" },");
	}

	@Test
	public void initrpRegistersEveryClass() throws Exception {
		Playpen p = run("-initrp");
		// The registration results are ORed together, so the generated function returns nonzero if
		// any registration returns nonzero.
		assertNames(p.generated("src/ybrpinr.c"), "int ybrpinr(void)\n{\n\tint rc = 0;\n"
				+ "\trc |= rposRegisterClass(XBUML3_TYPE_IT, \"IT\", \"Item\");\n\trc |= rposRegisterClass(XBUML3_TYPE_BK, \"BK\", \"Book\");\n"
				+ "\trc |= rposRegisterClass(XBUML3_TYPE_MB, \"MB\", \"Member\");\n\trc |= rposRegisterClass(XBUML3_TYPE_LN, \"LN\", \"Loan\");\n");
	}

	@Test
	public void sclWritesAClassSourceForEachClass() throws Exception {
		Playpen p = run("-scl");
		// Model types come out as char and num, and Book.scl lists only Book's own attributes,
		// directly after the class line.
		assertNames(p.generated("classes/Book.scl"), "class Book extends Item;\n\n   public char isbn;\n   public num available;\n", "endclass;");
		assertNames(p.generated("classes/Member.scl"), "public num fines;",
				"borrow: public method isbn:input:char days:input:num return=num;\n   endmethod;");
		assertNames(p.generated("classes/Item.scl"), "public char title;", "public num copies;");
		assertNames(p.generated("classes/Loan.scl"), "public char dueDate;");
		assertNames(p.generated("classes/compileSCL.sas"), "compile select=Item.scl;", "compile select=Book.scl;",
				"compile select=Member.scl;", "compile select=Loan.scl;");
		// sclfiles names one class file per line, in model order.
		assertEquals("Item.scl\nBook.scl\nMember.scl\nLoan.scl\n", p.generated("sclfiles"));

		// without the classes folder the class files are reported, and the run goes on
		p = XmiModelTest.circulation();
		// With the classes folder deleted, no class file can be written. The log must report the
		// failed path, and it must not contain a NullPointerException.
		Files.delete(p.dir.resolve("classes"));
		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, "-scl", "-xmi", "circulation.xmi"));
		assertTrue(log, log.contains("ERROR: exception caught trying to write to pathname 'classes/Book.scl'"));
		assertFalse(log, log.contains("NullPointerException"));
	}

	/** The CTB pieces of a model with sub-packages list each class once, in each file. */
	@Test
	public void ctbWritesClassAndModelPieces() throws Exception {
		// subpackages.xmi is the model for this run, and pl, br and sh are the class codes its
		// outputs are checked for.
		Playpen p = XmiModelTest.circulation();
		p.copy("subpackages.xmi", "subpackages.xmi");
		assertEquals("", XmiInputTest.errors(p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES,
				"-ctb", "-sasxb", "-tkoms", "-xmi", "subpackages.xmi"))));
		for (String code : new String[] {"pl", "br", "sh"}) {
			assertNames(p.generated("src/ctbtk" + code + ".c"), "int ctbtk" + code + "(void *object)");
			assertNames(p.generated("src/ctbgm" + code + ".c"), "int ctbgm" + code + "(void *object)");
			// assertOnce requires exactly one occurrence per code in the shared prototype header,
			// build script and both class tables.
			assertOnce(p.generated("h/ctbprot.h"), "int ctbtk" + code + "(void *object);", "int ctbgm" + code + "(void *object);");
			assertOnce(p.generated("script/ctbcom.bld"), "src/ctbtk" + code + ".c", "src/ctbgm" + code + ".c");
			assertOnce(p.generated("src/ctbclsg.c"), "CTB_CLASS_" + code.toUpperCase() + ",");
			assertOnce(p.generated("src/ctbclst.c"), "\"" + code.toUpperCase() + "\", ");
		}
		// The two class-table sources are themselves listed once in the build script.
		assertOnce(p.read("script/ctbcom.bld"), "src/ctbclsg.c", "src/ctbclst.c");
		// The ctbtkbr source lists each attribute name with its position as a comment and ends the
		// list with NULL.
		assertNames(p.read("src/ctbtkbr.c"), "\"city\",\t/* 0 */\n\tNULL");
	}
}
