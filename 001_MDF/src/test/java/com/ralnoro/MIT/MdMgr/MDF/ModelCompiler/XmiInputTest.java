/*
 * Checks how ModelCompiler reads XMI input when it is started in a child JVM through Playpen. The
 * cases are a second model grafted with -package or read by a second -xmi, association
 * cardinalities, tags assigned and saved in a tags file, and a DOCTYPE that names uml.dtd. Each
 * test writes a small template into the playpen and compares the file it produces, or the log,
 * with exact text.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/** XMI input: grafted models, the model's associations, auto-assigned tags and uml.dtd. */
public class XmiInputTest {

	/**
	 * A log that mentions an exception without any error line still gives a non-empty result, so
	 * the empty-string assertions catch both cases.
	 */
	static String errors(String log) {
		return LevelxmlModelTest.errors(log) + (log.contains("Exception") ? "an exception" : "");
	}

	@Test
	public void graftedModelAndTheModelsAssociations() throws Exception {
		Playpen p = XmiModelTest.circulation();
		p.copy("extras.xmi", "extras.xmi");
		p.write("Model_m_Template.txt", "~foreach_classes\n~name super=~superclassShortName\n~endforeach_classes\n"
				+ "~with_model\n~foreach_associations\n~name ~classA_name.(~roleA ~cardinalityA) ~classB_name.(~roleB ~cardinalityB)\n"
				+ "~endforeach_associations\n~endwith_model\n");
		// "-package extras.xmi" grafts the second model onto circulation, and the log then shows
		// its package being visited as the second one.
		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, "-template", "Model_m_Template.txt",
				"-output", "m.txt", "-xmi", "circulation.xmi", "-package", "extras.xmi"));
		assertEquals("", errors(log));
		assertTrue(log, log.contains("visit Package #2: 'Branches'"));
		// Circulation's classes come first, then the grafted Place, Branch and Shelf. Associations
		// from both models follow; Keeps comes from the grafted one.
		assertEquals("Item super=CommonMetadata\nBook super=Item\nMember super=CommonMetadata\nLoan super=CommonMetadata\n"
				+ "Place super=CommonMetadata\nBranch super=Place\nShelf super=CommonMetadata\n"
				+ "Lends Member(borrower 1..1) Loan(loans 0..*)\nCovers Loan(loan 0..*) Item(item 0..1)\n"
				+ "Reserves Member(reserver *) Book(reserved *)\nKeeps Branch(branch 1..1) Shelf(shelves 0..*)\n",
				p.read("m.txt"));
	}

	/** A format switch between two models reads the next one; a single bound is its min and max; a missing model stops the run. */
	@Test
	public void formatSwitchSingleBoundAndMissingModel() throws Exception {
		Playpen p = XmiModelTest.circulation();
		p.copy("extras.xmi", "extras.xmi");
		// Rewriting a 1..1 multiplicity as a bare "1" exercises the single-bound case; Keeps still
		// reads "one one" below.
		p.write("extras.xmi", p.read("extras.xmi").replace(">1..1</Foundation.Core.AssociationEnd.multiplicity>", ">1</Foundation.Core.AssociationEnd.multiplicity>"));
		p.write("Model_m_Template.txt", "~with_model\n~foreach_associations\n~name ~cardinalityAminName ~cardinalityAmaxName ~cardinalityBmaxName\n"
				+ "~endforeach_associations\n~endwith_model\n");
		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, "-template", "Model_m_Template.txt",
				"-output", "m.txt", "-xmi", "circulation.xmi", "-xmi", "extras.xmi"));
		assertEquals("", errors(log));
		assertTrue(log, log.contains("visit Package #2: 'Branches'"));
		// Trace: Lends has borrower 1..1, giving A min one and A max one, and loans 0..*, giving B
		// max many. Covers has loan 0..*, giving zero many, and item 0..1, giving B max one.
		// Reserves has *, giving zero many, and * again, giving many.
		assertEquals("Lends one one many\nCovers zero many one\nReserves zero many many\nKeeps one one many\n", p.read("m.txt"));

		// This reuses the same playpen, so exitCode and the log come from this second run only.
		log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, "-xmi", "circulation.xmi", "-package", "nosuch.xmi"));
		assertEquals(1, p.exitCode);
		assertTrue(log, log.contains("ERROR: Model input file nosuch.xmi cannot be found."));
	}

	@Test
	public void autoAssignedTagsStayPut() throws Exception {
		Playpen p = XmiModelTest.circulation();
		p.copy("tags.xml", "tags.xml");
		p.write("Class_ix_Template.txt", "~name ~omiTypeIndex\n~foreach_allAttributes\n ~name ~omiAttributeIndex\n~endforeach_allAttributes\n"
				+ "~foreach_allAssociationEnds\n ~partnerRole ~omiAssociationIndex\n~endforeach_allAssociationEnds\n");
		String[] args = XmiModelTest.args(XmiModelTest.TABLES, "-tags", "tags.xml", "-template", "Class_ix_Template.txt",
				"-output", "ix.txt", "-xmi", "circulation.xmi");
		// The first run assigns indexes and writes them back into tags.xml as tag entries keyed by
		// model element.
		String log = p.modelCompiler(args);
		assertEquals("", errors(log));
		String tags = p.read("tags.xml");
		String indexes = p.read("ix.txt");
		assertTrue(tags, tags.contains("modelElement=\"Circulation.Item.attr.title\" tag=\"omiAttributeIndex\""));
		assertTrue(tags, tags.contains("modelElement=\"Circulation.Item.assoc.B.Circulation.Loan-loan,Item-item\" tag=\"omiAssociationIndex\""));
		// Book lists its inherited attributes too, since the template uses allAttributes.
		// Association ends are numbered in a separate range from attributes.
		assertTrue(indexes, indexes.contains("Book 1\n title 1\n copies 0\n isbn 3\n available 2\n loan 5000\n reserver 5001\n"));

		// A second run with the same arguments must leave tags.xml and ix.txt unchanged, so
		// indexes are read back rather than assigned again.
		log = p.modelCompiler(args);
		assertEquals("", errors(log));
		assertEquals(tags, p.read("tags.xml"));
		assertEquals(indexes, p.read("ix.txt"));
	}

	@Test
	public void doctypeNamingUmlDtdLoadsAndValidates() throws Exception {
		Playpen p = XmiModelTest.circulation();
		// The match needs "?>" directly followed by a newline, so the DOCTYPE lands right after
		// the XML declaration.
		p.write("circulation.xmi", p.read("circulation.xmi").replace("?>\n", "?>\n<!DOCTYPE XMI SYSTEM \"uml.dtd\">\n"));
		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, "-xmi", "circulation.xmi"));
		assertFalse(log, log.contains("uml.dtd required"));
		// The copy of uml.dtd in the playpen is what lets the validating parse below resolve the
		// SYSTEM id next to the file.
		assertTrue(log, log.contains("NOTE: A copy of file uml.dtd was written to the playpen"));
		assertEquals("", errors(log));

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		StringBuilder problems = new StringBuilder();
		// Collecting warnings and errors into problems makes any validity complaint fail the
		// assertEquals, instead of being reported and otherwise ignored.
		builder.setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException e) { problems.append(e).append('\n'); }
			public void error(SAXParseException e) { problems.append(e).append('\n'); }
			public void fatalError(SAXParseException e) { problems.append(e).append('\n'); }
		});
		builder.parse(new File(p.dir.toFile(), "circulation.xmi"));
		assertEquals("", problems.toString());
	}
}
