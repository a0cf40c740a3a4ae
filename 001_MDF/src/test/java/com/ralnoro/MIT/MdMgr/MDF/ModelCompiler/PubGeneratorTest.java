/*
 * Runs ModelCompiler in a child JVM over the circulation XMI model, one publishing option at a
 * time, and checks the files it writes under doc. Each test but the last goes through run, which
 * builds the playpen from XmiModelTest.circulation, passes the shared info tables and the option,
 * and fails if the log reports errors. Output is read through Playpen.generated, so an empty file
 * or one with a leftover "~" or "?" fails before any name is checked. The last test drives
 * PubModelCompiler over the levelxml shop model instead.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.Test;

/** Documentation, schemas and primer (Pub_GenVisitor), and PubModelCompiler. */
public class PubGeneratorTest {

	/**
	 * The model's four classes and six attributes, which every published format is expected to
	 * name.
	 */
	static final String[] CLASSES = {"Item", "Book", "Member", "Loan"};
	static final String[] ATTRIBUTES = {"title", "copies", "isbn", "available", "fines", "dueDate"};

	/**
	 * The argument order is the three table pairs, then the option, then "-xmi circulation.xmi".
	 * XmiInputTest.errors must come back empty, which also rules out any "Exception" in the log.
	 */
	static Playpen run(String option) throws Exception {
		Playpen p = XmiModelTest.circulation();
		String log = p.modelCompiler(XmiModelTest.args(XmiModelTest.TABLES, option, "-xmi", "circulation.xmi"));
		assertEquals("", XmiInputTest.errors(log));
		return p;
	}

	static void assertNames(String text, String... names) {
		for (String name : names) {
			assertTrue(name + " in\n" + text, text.contains(name));
		}
	}

	/** Each name stands exactly once in the text. */
	static void assertOnce(String text, String... names) {
		for (String name : names) {
			// Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the
			// number of occurrences even when the name ends the text: "a,b," split on "," gives 3
			// pieces, so 2 occurrences. Pattern.quote makes the name match literally.
			assertEquals(name + " in\n" + text, 1, text.split(java.util.regex.Pattern.quote(name), -1).length - 1);
		}
	}

	@Test
	public void docWritesWellFormedHtmlOfTheWholeModel() throws Exception {
		Playpen p = run("-doc");
		String html = p.generated("doc/classdoc.html");
		// The parse throws if the HTML is not well-formed XML; the parsed document itself is not
		// used.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(p.dir.toFile(), "doc/classdoc.html"));
		assertNames(html, CLASSES);
		assertNames(html, ATTRIBUTES);
		// Book's heading is followed by its superclass line, the operation lists its return
		// parameter, and each association end gets one row with its role, class and multiplicity.
		assertNames(html, "<h2 id=\"Book\">Book</h2>\n<p></p>\n<p>Superclass: Item</p>",
				"<li>borrow(input C isbn, input i days, return i operation.Return )</li>",
				"<tr><td>borrower</td><td>Member</td><td>1..1</td></tr>", "<tr><td>item</td><td>Item</td><td>0..1</td></tr>",
				"<tr><td>loans</td><td>Loan</td><td>0..*</td></tr>", "<tr><td>reserved</td><td>Book</td><td>*</td></tr>");
	}

	@Test
	public void schemaValidatesADocumentOfTheModel() throws Exception {
		Playpen p = run("-schema");
		Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new StreamSource(new StringReader(p.generated("doc/SASOMI.xsd"))));
		// Book carries title and copies, which belong to Item, so the schema has to accept
		// inherited attributes on a subclass.
		schema.newValidator().validate(new StreamSource(new StringReader(
				"<Book title=\"Emma\" copies=\"2\" isbn=\"0141439587\" available=\"1\"/>")));
		try {
			schema.newValidator().validate(new StreamSource(new StringReader("<Member fines=\"many\"/>")));
			// This is reached only if validation returns. The AssertionError is not a
			// SAXException, so it escapes the catch and fails the test.
			throw new AssertionError("fines is a double");
		} catch (org.xml.sax.SAXException expected) {
		}
		String dtd = p.generated("doc/SASOMI.dtd");
		for (String name : CLASSES) {
			assertNames(dtd, "<!ELEMENT " + name + " EMPTY>", "<!ATTLIST " + name);
		}
	}

	@Test
	public void ldapSchemasNameClassesAttributesAndSuperclasses() throws Exception {
		Playpen p = run("-ldap");
		for (String file : new String[] {"SASOMI_OpenLdap.schema", "SASOMI_Secureway.oc", "SASOMI_MSad.ldif", "SASOMI_Netscape.conf"}) {
			String text = p.generated("doc/" + file);
			assertNames(text, CLASSES);
			assertNames(text, ATTRIBUTES);
		}
		// Book is declared with Item as its superior, and MAY lists only its own attributes, isbn
		// and available.
		assertNames(p.read("doc/SASOMI_OpenLdap.schema"), "attributetype ( 1.3.6.1.4.1.99999.1.1.1 NAME 'available'\n\tSYNTAX 1.3.6.1.4.1.1466.115.121.1.27 )",
				"objectclass ( 1.3.6.1.4.1.99999.2.1 NAME 'Book'\n\tSUP Item STRUCTURAL\n\tMAY ( isbn $ available  )");
		assertNames(p.read("doc/SASOMI_Secureway.oc"), "objectclass Book\n\toid 1.3.6.1.4.1.99999.2.1\n\tsuperior Item\n");
		assertNames(p.read("doc/SASOMI_MSad.ldif"), "governsID: 1.3.6.1.4.1.99999.2.1\nlDAPDisplayName: Book\nsubClassOf: Item\n",
				"attributeID: 1.3.6.1.4.1.99999.1.2.0\nlDAPDisplayName: fines\n");
		assertNames(p.read("doc/SASOMI_Netscape.conf"), "objectclass Book\n\toid 1.3.6.1.4.1.99999.2.1\n\tsuperior Item\n\tallows\n\t\tisbn,\n\t\tavailable\n");
	}

	@Test
	public void primerShowsItsExamplesExpanded() throws Exception {
		Playpen p = run("-primer");
		assertNames(p.generated("doc/primerOutput.txt"), "upcase:   CIRCULATION", "class Book (2 attributes)",
				"Book extends Item", "(from the included template) package Circulation has 4 classes.");
	}

	@Test
	public void pubModelCompilerDocumentsALevelxmlModel() throws Exception {
		Playpen p = LevelxmlModelTest.shop();
		// PubModelCompiler writes PubModelCompilerLog.txt, while finish only returns
		// ModelCompilerLog.txt, so the log is read directly on the next line.
		p.run(List.of(), "PubModelCompiler", p.dir.resolve("shop.xml").toString());
		assertEquals("", LevelxmlModelTest.errors(p.read("PubModelCompilerLog.txt")));
		assertNames(p.generated("doc/classdoc.html"), "<h2 id=\"Product\">", "<h2 id=\"Customer\">", "<h2 id=\"Order\">",
				"<h2 id=\"ExpressRushOrder\">", "<li>placeOrder(input Product product, input i quantity, output Order order )</li>");
	}
}
