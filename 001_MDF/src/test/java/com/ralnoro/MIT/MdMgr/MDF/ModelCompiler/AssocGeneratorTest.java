/*
 * Runs the model compiler over the circulation model with association, structure and OMI index
 * options and checks the generated C sources, data files and tag updates by substring. Most tests
 * get their playpen from BuildGeneratorTest.run or XmiModelTest.circulation. They pass the table
 * arguments first and fail on any error line that XmiInputTest.errors picks out of the log. The
 * assigned helper reads back the omiAttributeIndex values a run writes into tags.xml, so a test
 * can compare the expected indexes with the ones the run stored. The last test instead relies on
 * -auto and -autoctb finding their inputs under misc.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import static com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.PubGeneratorTest.assertNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Association manager data, traversal methods, SASXB, TKOMS and OMI sources (Assoc_GenVisitor). */
public class AssocGeneratorTest {

	static final String[] CLASSES = {"Item", "Book", "Member", "Loan"};

	@Test
	public void assocmgrWritesALineForEachAssociation() throws Exception {
		// -assocmgr alone writes one line per association, in the order Lends, Covers, Reserves.
		// Each line holds the association name and then, for each end, a class, a role name and a
		// cardinality.
		Playpen p = BuildGeneratorTest.run("-assocmgr");
		assertEquals("Lends Member borrower 1..1 Loan loans 0..*\nCovers Loan loan 0..* Item item 0..1\n"
				+ "Reserves Member reserver * Book reserved *\n", p.generated("dat/Circulationassc.dat"));
	}

	@Test
	public void assocmethWritesTraversalFunctionsByPartnerCardinality() throws Exception {
		Playpen p = BuildGeneratorTest.run("-assocmeth");
		// -assocmeth without -assocmgr must not produce the association data file.
		assertFalse(p.exists("dat/Circulationassc.dat"));
		// The traversal call depends on the cardinality of the far end. A to-many end such as
		// loans (0..*) uses assocGetList, an end with a bare * such as reserved uses assocGetAny,
		// and a to-one end such as borrower (1..1) or item (0..1) returns one pointer through
		// assocGetOne.
		assertNames(p.generated("src/ybMBa.c"), "/* Association traversal functions of class Member (MB) */",
				"int MB_loans(void *self, void ***list)\n{\n\treturn assocGetList(self, \"Lends\", \"loans\", list);",
				"int MB_reserved(void *self, void ***list)\n{\n\treturn assocGetAny(self, \"Reserves\", \"reserved\", list);");
		assertNames(p.generated("src/ybLNa.c"), "void *LN_borrower(void *self)\n{\n\treturn assocGetOne(self, \"Lends\", \"borrower\");",
				"void *LN_item(void *self)\n{\n\treturn assocGetOne(self, \"Covers\", \"item\");");
		assertNames(p.generated("src/ybITa.c"), "int IT_loan(void *self, void ***list)");
		assertNames(p.generated("src/ybBKa.c"), "int BK_reserver(void *self, void ***list)\n{\n\treturn assocGetAny(");
	}

	@Test
	public void sasxbWritesStructuresAndAccessorsOfAllAttributes() throws Exception {
		Playpen p = BuildGeneratorTest.run("-sasxb");
		// Book's structure lists the inherited title and copies before its own isbn and available.
		assertNames(p.generated("h/ybBKg.h"), "typedef struct ybBK {\n\tchar * title;\n\tint copies;\n\tchar * isbn;\n\tint available;\n");
		assertNames(p.generated("h/ybBK.h"), "#include \"ybBKg.h\"", "int ybBK_get_copies(const ybBK *object);");
		assertNames(p.generated("src/ybBK.c"), "char * ybBK_get_title(const ybBK *object)\n{\n\treturn object->title;",
				"void ybBK_set_available(ybBK *object, int value)\n{\n\tobject->available = value;");
		// For the other three class codes the loop only calls generated on each of the three
		// files, without checking their content.
		for (String code : new String[] {"IT", "MB", "LN"}) {
			p.generated("h/yb" + code + "g.h");
			p.generated("h/yb" + code + ".h");
			p.generated("src/yb" + code + ".c");
		}
		assertNames(p.generated("h/ybmdlg.h"), "#define YBMDL_CLASS_COUNT 4");
		assertNames(p.generated("src/ybmdlg.c"), "{ \"BK\", \"Book\", \"Item\", 4 },", "{ \"BK\", \"available\", \"i\" },",
				"{ \"LN\", \"dueDate\", \"C\" },");
	}

	/** The omiAttributeIndex values the run assigned and wrote to the tags file, as Class.attribute=index. */
	static String assigned(Playpen p) throws Exception {
		// Matches tagged values whose modelElement is Circulation.<Class>.attr.<attribute>, whose
		// tag is omiAttributeIndex and whose value is a number. Group 1 is the class, group 2 the
		// attribute and group 3 the index.
		Matcher m = Pattern.compile("modelElement=\"Circulation\\.(\\w+)\\.attr\\.(\\w+)\" tag=\"omiAttributeIndex\" value=\"(\\d+)\"")
				.matcher(p.read("tags.xml"));
		StringBuilder found = new StringBuilder();
		while (m.find()) {
			// Entries are joined in file order, each followed by a space, e.g. "Item.copies=0
			// Item.title=1 ". This is the exact form the tkoms test compares against.
			found.append(m.group(1)).append('.').append(m.group(2)).append('=').append(m.group(3)).append(' ');
		}
		return found.toString();
	}

	@Test
	public void tkomsAndTkomiUseTheAssignedOmiIndexes() throws Exception {
		Playpen p = XmiModelTest.circulation();
		// The tags file is copied into the playpen so the run can read it and write the assigned
		// indexes back into it.
		p.copy("tags.xml", "tags.xml");
		// an empty nextOmiTypeIndex starts the type indexes at 0
		p.write("tags.xml", p.read("tags.xml").replace("<XMI.content>",
				"<XMI.content>\n    <UML:TaggedValue tag=\"nextOmiTypeIndex\" value=\"\" modelElement=\"model:model\"/>"));
		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, "-tkoms", "-tkomi", "-tags", "tags.xml", "-xmi", "circulation.xmi"));
		assertEquals("", XmiInputTest.errors(log));
		// Book continues after Item's two indexes with available=2 and isbn=3, while Member and
		// Loan each start again at 0.
		assertEquals("Item.copies=0 Item.title=1 Book.available=2 Book.isbn=3 Member.fines=0 Loan.dueDate=0 ", assigned(p));
		// The header uses the indexes recorded in tags.xml, not declaration order: copies is 0 and
		// title is 1, although title comes first in the structure. Book's type index is 1 because
		// the empty nextOmiTypeIndex started Item at 0.
		assertNames(p.generated("h/tkomsBookGen.h"), "#define TKOMSBOOK_TYPE_INDEX 1\n#define TKOMSBOOK_IX_TITLE 1\n"
				+ "#define TKOMSBOOK_IX_COPIES 0\n#define TKOMSBOOK_IX_ISBN 3\n#define TKOMSBOOK_IX_AVAILABLE 2\n",
				"char * tkomsBook_get_isbn(const tkomsBook *object);");
		assertNames(p.generated("src/tkomsBookGen.c"), "void tkomsBook_set_isbn(tkomsBook *object, char * value)");
		for (String name : new String[] {"Item", "Member", "Loan"}) {
			p.generated("h/tkoms" + name + "Gen.h");
			p.generated("src/tkoms" + name + "Gen.c");
		}
		// In this header association constants start at 5000, so Loan's borrower and item ends are
		// 5000 and 5001.
		assertNames(p.generated("h/tkomaModelGen.h"), "#define TKOMA_TYPE_LOAN 3\n#define TKOMA_ATTR_LOAN_DUEDATE 0\n"
				+ "#define TKOMA_ASSOC_LOAN_BORROWER 5000\n#define TKOMA_ASSOC_LOAN_ITEM 5001\n");
		assertNames(p.generated("src/tkomaModelGen.c"), "{ \"Member\", \"reserved\", TKOMA_ASSOC_MEMBER_RESERVED },");

		// an attribute without a name leaves its class analyzed, with its other indexes
		p.write("circulation.xmi", p.read("circulation.xmi").replace("<Foundation.Core.ModelElement.name>copies</Foundation.Core.ModelElement.name>", ""));
		// The second run reads the tags.xml written by the first one, and title keeps index 1
		// although copies no longer has a name.
		log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, "-tkoms", "-tags", "tags.xml", "-xmi", "circulation.xmi"));
		// This run is checked only for an Exception in the log, not for ERROR lines.
		assertFalse(log, log.contains("Exception"));
		assertNames(p.read("h/tkomsItemGen.h"), "#define TKOMSITEM_IX_TITLE 1\n");
	}

	@Test
	public void omsExpandAddsTheExpandedMethods() throws Exception {
		Playpen p = XmiModelTest.circulation();
		// The ad hoc template prints each method and then its parameters as name:ordinal.
		p.write("Class_p_Template.txt", "~foreach_methods\n~name(~foreach_parameters\n~name:~ordinal ~\n~endforeach_parameters\n)\n~endforeach_methods\n");
		// With -omsExpand the generated sources also hold accessor and association methods that
		// the model does not declare, such as GetTitle, AddLoan_Before and SetDueDate.
		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, "-tkoms", "-tkomi", "-omsExpand",
				"-template", "Class_p_Template.txt", "-output", "p.txt", "-xmi", "circulation.xmi"));
		assertEquals("", XmiInputTest.errors(log));
		// the implied length parameter of a string takes the next ordinal, and the following parameters come after it
		assertNames(p.read("p.txt"), "borrow(isbn:00001 days:00003 operation.Return:00004 zisbn:00002 )\n");
		assertNames(p.generated("h/tkomsItemGen.h"), "int tkomsItem_GetTitle(tkomsItem *object, void *parameters[]);\t/* 2gTTL: implicit inline getter for attribute title */",
				"int tkomsItem_AddLoan_Before(tkomsItem *object, void *parameters[]);");
		assertNames(p.generated("src/tkomsLoanGen.c"), "int tkomsLoan_SetDueDate(tkomsLoan *object, void *parameters[])\n{");
		// Member's method constants start at 0 with the modeled borrow, followed by the expanded
		// GetFines.
		assertNames(p.generated("h/tkomaModelGen.h"), "#define TKOMA_METHOD_MEMBER_BORROW 0\n#define TKOMA_METHOD_MEMBER_GETFINES 1\n");
		assertNames(p.generated("src/tkomaModelGen.c"), "{ \"Loan\", \"GetBorrower\", TKOMA_METHOD_LOAN_GETBORROWER },");
	}

	@Test
	public void autoAndAutoctbBuildFromTheModelsInMisc() throws Exception {
		// A fresh playpen gets only the four inputs, placed under misc with the names -auto uses,
		// so no paths are given on the command line.
		Playpen p = new Playpen();
		p.copy("uml1.xml", "misc/uml1.xml");
		p.copy("circulation.xmi", "misc/CommonModel2.0.xml");
		p.copy("tags.xml", "misc/omiTags.xml");
		p.copy("table.txt", "misc/table.txt");
		String log = p.modelCompiler("-auto");
		assertEquals("", XmiInputTest.errors(log));
		assertNames(p.generated("h/tkomsBookGen.h"), "#define TKOMSBOOK_IX_ID 1\n");
		assertNames(p.generated("h/tkomaModelGen.h"), "#define TKOMA_TYPE_ITEM 0\n#define TKOMA_ATTR_ITEM_ID 1\n");
		// The build script is named after the uml1 model, and it lists the Cmeta source as well as
		// the class sources.
		assertNames(p.generated("script/tkomsUml1Gen.bld"), "src/tkomsCmetaGen.c", "src/tkomsBookGen.c");
		// -auto writes the assigned indexes back into misc/omiTags.xml.
		assertNames(p.read("misc/omiTags.xml"), "modelElement=\"Circulation.Book.attr.isbn\" tag=\"omiAttributeIndex\"");

		// -autoctb runs on the same playpen without further copies. Its class table has
		// CommonMetadata under code CM next to the model's classes.
		log = p.modelCompiler("-autoctb");
		assertEquals("", XmiInputTest.errors(log));
		assertNames(p.generated("src/ctbclst.c"), "{ \"CM\", \"CommonMetadata\", ctbtkcm },", "{ \"BK\", \"Book\", ctbtkbk },");
		assertNames(p.generated("src/ctbtkbk.c"), "\"id\",\t/* 0 */");
	}
}
