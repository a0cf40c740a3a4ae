/*
 * Loads the circulation XMI model through ModelCompiler in a child JVM and checks the log and the
 * files it writes. The model is read together with its info tables, with ad-hoc Class templates,
 * and with -saveModel. Other cases cover the UML: dialect with nested references, generalizations
 * that point at classes missing from the model, and template blocks. circulation and args also
 * serve the other test classes in this package: the first builds a fresh playpen holding the model
 * and its table, and the second prepends shared options to an argument list.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** Loading an XMI model with its info tables, ad-hoc templates and -saveModel; the UML: dialect. */
public class XmiModelTest {

	/**
	 * All three info tables are read from the same table.txt, so each row kind has to be
	 * recognised within one file.
	 */
	static final String[] TABLES = {"-classInfo", "table.txt", "-attrInfo", "table.txt", "-assocInfo", "table.txt"};

	/**
	 * Each call makes a new temporary playpen, so tests do not see each other's output.
	 */
	static Playpen circulation() throws Exception {
		Playpen p = new Playpen();
		p.copy("circulation.xmi", "circulation.xmi");
		p.copy("table.txt", "table.txt");
		return p;
	}

	/**
	 * The options come first and the rest after them; neither array is changed.
	 */
	static String[] args(String[] options, String... rest) {
		String[] all = new String[options.length + rest.length];
		System.arraycopy(options, 0, all, 0, options.length);
		System.arraycopy(rest, 0, all, options.length, rest.length);
		return all;
	}

	@Test
	public void loadsTheModelWithTheInfoTables() throws Exception {
		Playpen p = circulation();
		p.write("table.txt", p.read("table.txt").replace("Loan::Loan::LN", "Loan::Loan-record::LN")
				.replace("copies::copies::copies::CPY", "copies::::::CPY"));	// a row without a short name, before fines
		// A "-Dname" option with no value sets that system property to an empty string. These
		// three make the child log every table entry it reads.
		String log = p.run(List.of("-DModelCompiler.verbose.classInfo", "-DModelCompiler.verbose.attributeInfo",
				"-DModelCompiler.verbose.associationInfo"), "ModelCompiler",
				args(TABLES, "-doc", "-xmi", "circulation.xmi"));
		// The child's stdout is the failure message, so a nonzero exit shows what the program
		// printed.
		assertEquals(p.stdout, 0, p.exitCode);
		assertTrue(log, log.contains("NOTE: ClassInfoTable has been read in from 'table.txt'."));
		assertTrue(log, log.contains("NOTE: AttributeInfoTable has been read in from 'table.txt'."));
		assertTrue(log, log.contains("NOTE: AssociationInfoTable has been read in from 'table.txt'."));
		assertTrue(log, log.contains("ClassInfoEntry: name=Member shortName=Member codeName=MB"));
		assertTrue(log, log.contains("ClassInfoEntry: name=Loan shortName=Loan-record codeName=LN"));
		assertTrue(log, log.contains("AttributeInfoEntry: fullName=* name=fines shortName=fines codeName=FIN"));
		assertTrue(log, log.contains("AssociationInfoEntry: name=Reserves shortName=Reserves codeName=RS"));
		assertTrue(log, log.contains("Totals: 1 packages, 0 components, 3 associations, 4 classes"));
	}

	@Test
	public void adhocClassTemplateWritesEachClass() throws Exception {
		Playpen p = circulation();
		// 124 is the ASCII code of '|', so bar_numToAscii expands to "|" once for each class.
		p.write("Class_probe_Template.txt", "~name code=~codeName short=~shortName super=~superclassShortName\n"
				+ "~foreach_attributes\n  ~name:~type\n~endforeach\n"
				+ "~localSymbols~\n~localString bar 124\nbar=~bar_numToAscii\n");
		String log = p.modelCompiler(args(TABLES, "-template", "Class_probe_Template.txt", "-output", "probe.txt",
				"-xmi", "circulation.xmi"));
		assertFalse(log, log.contains("ERROR: Undefined"));
		// Classes without a model superclass report CommonMetadata. ~foreach_attributes lists only
		// a class's own attributes, so Book shows isbn and available but not title.
		assertEquals("Item code=IT short=Item super=CommonMetadata\n  title:C\n  copies:i\nbar=|\n"
				+ "Book code=BK short=Book super=Item\n  isbn:C\n  available:i\nbar=|\n"
				+ "Member code=MB short=Member super=CommonMetadata\n  fines:d\nbar=|\n"
				+ "Loan code=LN short=Loan super=CommonMetadata\n  dueDate:C\nbar=|\n", p.read("probe.txt"));
	}

	@Test
	public void saveModelWritesAModelThatParsesBack() throws Exception {
		Playpen p = circulation();
		p.modelCompiler(args(TABLES, "-saveModel", "saved.xmi", "-xmi", "circulation.xmi"));
		Document saved = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(p.dir.toFile(), "saved.xmi"));
		NodeList classes = saved.getElementsByTagName("Foundation.Core.Class");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < classes.getLength(); i++) {
			org.w3c.dom.Element c = (org.w3c.dom.Element) classes.item(i);
			// Only Foundation.Core.Class elements that carry xmi.id are counted, so any other
			// element of that name is skipped and each class is named once.
			if (c.hasAttribute("xmi.id")) {
				names.append(c.getElementsByTagName("Foundation.Core.ModelElement.name").item(0).getTextContent()).append(' ');
			}
		}
		// Saved classes must keep the model's order and count.
		assertEquals("Item Book Member Loan ", names.toString());
	}

	@Test
	public void umlDialectOperationKeepsItsParameters() throws Exception {
		Playpen p = new Playpen();
		p.copy("umlDialect.xmi", "umlDialect.xmi");
		p.write("Class_m_Template.txt", "~foreach_methods\n~name(~foreach_parameters\n~kind ~name:~type ~\n~endforeach_parameters\n)\n~endforeach_methods\n");
		p.modelCompiler("-template", "Class_m_Template.txt", "-output", "m.txt", "-xmi", "umlDialect.xmi");
		// The operation keeps both its input parameter and its return parameter, each with its
		// kind and type.
		assertEquals("upgrade(input steps:i return operation.Return:i )\n", p.read("m.txt"));
	}

	/** Nested UML: references in a generalization and a tagged value, a header without metamodel, a CMR length; generalizations to missing classes. */
	@Test
	public void umlNestedReferencesAndUnresolvedSuperclass() throws Exception {
		Playpen p = new Playpen();
		p.copy("umlNested.xmi", "umlNested.xmi");
		p.write("Class_n_Template.txt", "~name ~codeName super=~superclassShortName\n"
				+ "~foreach_methods\n ~name(~foreach_parameters\n~name:~type ~length~\n~endforeach_parameters\n)\n~endforeach_methods\n");
		p.modelCompiler("-template", "Class_n_Template.txt", "-output", "n.txt", "-xmi", "umlNested.xmi");
		assertEquals(p.stdout, 0, p.exitCode);
		// Vip has no generalization and so gets CommonMetadata; Gold reports Vip as its
		// superclass.
		assertEquals("Vip ab super=CommonMetadata\n rename(label:C 80)\nGold GD super=Vip\n", p.read("n.txt"));

		// a generalization whose parent is not in the model leaves its child without a superclass
		p = circulation();
		// c9 matches no class, so Book's generalization points nowhere, and the run must neither
		// throw nor give Book a superclass.
		p.write("circulation.xmi", p.read("circulation.xmi").replace("parent=\"c1\" child=\"c2\"", "parent=\"c9\" child=\"c2\""));
		p.write("Class_s_Template.txt", "~name super=~superclassShortName\n");
		String log = p.modelCompiler(args(TABLES, "-template", "Class_s_Template.txt", "-output", "s.txt", "-xmi", "circulation.xmi"));
		assertFalse(log, log.contains("Exception"));
		assertTrue(p.read("s.txt"), p.read("s.txt").contains("Book super=\n"));

		// a UML: generalization owned by its class, then one whose child is no class of the model
		p.copy("umlNested.xmi", "umlNested.xmi");
		String nested = p.read("umlNested.xmi");
		// 21 is the length of "</UML:Generalization>", so the substring runs from the first
		// generalization's opening tag through its closing tag.
		String generalization = nested.substring(nested.indexOf("<UML:Generalization xmi.id"), nested.indexOf("</UML:Generalization>") + 21);
		// The generalization is removed from its old place and nested inside Gold's ownedElement,
		// so the class itself owns it.
		nested = nested.replace(generalization, "").replace("<UML:Class xmi.id=\"C3\" name=\"Gold\"/>",
				"<UML:Class xmi.id=\"C3\" name=\"Gold\"><UML:Namespace.ownedElement>" + generalization + "</UML:Namespace.ownedElement></UML:Class>");
		p.write("umlNested.xmi", nested);
		p.modelCompiler("-template", "Class_s_Template.txt", "-output", "s.txt", "-xmi", "umlNested.xmi");
		assertEquals("Vip super=CommonMetadata\nGold super=Vip\n", p.read("s.txt"));
		// The child now refers to C9, which is no class of the model; only the absence of an
		// exception is checked.
		p.write("umlNested.xmi", nested.replace("child><UML:Class xmi.idref=\"C3\"", "child><UML:Class xmi.idref=\"C9\""));
		log = p.modelCompiler("-template", "Class_s_Template.txt", "-output", "s.txt", "-xmi", "umlNested.xmi");
		assertFalse(log, log.contains("Exception"));
	}

	/** Template blocks: a for loop without ~localSymbols, then a foreach; empty values; a C string initializer written in digits; one output file named twice. */
	@Test
	public void templateForThenForeachEmptyModifiersAndOutputSwitch() throws Exception {
		Playpen p = circulation();
		p.write("Class_f_Template.txt", "~for_i_from_integerOne_to_integerTwo\n~i~\n~endforeach\n"
				+ "~foreach_attributes\n ~name~\n~endforeach\n"
				+ "~localString e \n[~e_camelcase][~e_upcaseInitial][~e_translateInitial_a_b]\n"
				+ "~CStringInitializer code 1 3 ab\n"
				+ "~outputPathname ~name..txt\none\n~outputPathname ~name..txt\ntwo\n");
		String log = p.modelCompiler(args(TABLES, "-template", "Class_f_Template.txt", "-output", "f.txt", "-xmi", "circulation.xmi"));
		assertFalse(log, log.contains("Exception"));
		// A trailing "~" keeps the line open, so the loop writes "12" and the attributes follow on
		// the same line. The empty e makes all three modifiers empty. The initializer pads "ab"
		// with a space to three characters. f.txt holds only what was written before the first
		// ~outputPathname.
		assertEquals("12 title copies[][][]\n   {'a','b',' '}    /* code */ \n", p.read("f.txt"));
		// Naming Book.txt twice in one expansion keeps "one" ahead of "two" instead of starting
		// the file over.
		assertEquals("one\ntwo\n", p.read("Book.txt"));
	}
}
