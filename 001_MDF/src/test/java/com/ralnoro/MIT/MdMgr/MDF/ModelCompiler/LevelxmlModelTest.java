/*
 * Loads the shop level.xml model and checks the log, ad hoc template output, code-name assignment,
 * cardinality names and the file -saveModel writes. shop copies the model into a fresh playpen.
 * errors keeps only the log lines that hold ERROR or Exception and drops the addTaggedValue
 * notice. Most tests rewrite shop.xml or write a small template, run the compiler and compare the
 * output file exactly.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import static com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.PubGeneratorTest.assertOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.NodeList;

/** Loading a level.xml model: classes, associations, parameters, visitor properties and -saveModel. */
public class LevelxmlModelTest {

	static Playpen shop() throws Exception {
		Playpen p = new Playpen();
		p.copy("shop.xml", "shop.xml");
		return p;
	}

	/** The log's lines that are ERRORs or exceptions, but for the level.xml addTaggedValue lines. */
	static String errors(String log) {
		StringBuilder errors = new StringBuilder();
		for (String line : log.split("\n")) {
			// A line is dropped whenever it carries the addTaggedValue text, even if it also says
			// ERROR.
			if ((line.contains("ERROR") || line.contains("Exception")) && !line.contains("addTaggedValue is not yet implemented")) {
				errors.append(line).append('\n');
			}
		}
		return errors.toString();
	}

	@Test
	public void loadsClassesAndAssociations() throws Exception {
		Playpen p = shop();
		// The verbose.inheritance property goes to the JVM, and the pass totals and analysis lines
		// checked below are read from this log.
		String log = p.run(List.of("-DModelCompiler.verbose.inheritance=pass1 pass3 all"), "ModelCompiler", "-levelxml", "shop.xml");
		assertEquals("", errors(log));
		assertTrue(log, log.contains("Pass 1 Totals: 1 packages, 0 components, 2 associations, 4 classes"));
		for (String name : new String[] {"Product", "Customer", "Order", "ExpressRushOrder"}) {
			// each class is analyzed once, the superclass Order before its subclass
			assertOnce(log, "Analyzing binary interface of class " + name + "\n");
		}
		assertTrue(log.indexOf("binary interface of class Order") < log.indexOf("binary interface of class ExpressRushOrder"));
		assertTrue(log, log.contains("visit Association #1: 'Places'"));
		assertTrue(log, log.contains("visit Association #2: 'Contains'"));
		// ExpressRushOrder has 16 characters, over the limit of 12, and draws this warning without
		// counting as an error.
		assertTrue(log, log.contains("WARNING: ModelElement has shortName longer than 12 characters.name = ExpressRushOrder"));
	}

	@Test
	public void adhocTemplateSeesInheritanceParametersAndVisitorProperties() throws Exception {
		Playpen p = shop();
		p.write("Class_lx_Template.txt", "~name super=~superclassShortName analyzed=~binaryInterfaceAnalyzed\n"
				+ "~foreach_allAttributes\n  ~name:~type\n~endforeach_allAttributes\n"
				+ "~foreach_methods\n  ~name(~foreach_parameters\n~name ~kind;~endforeach_parameters\n)\n~endforeach_methods\n");
		// Here the model file is given as a plain last argument, without -levelxml.
		String log = p.modelCompiler("-template", "Class_lx_Template.txt", "-output", "lx.txt", "shop.xml");
		assertEquals("", errors(log));
		// Classes with no superclass show commonmd. allAttributes puts a class's own attributes
		// before its inherited ones, so ExpressRushOrder lists deadline and then Order's quantity.
		assertEquals("Product super=commonmd analyzed=true\n  title:C\n  price:d\n  inStock:b\n"
				+ "Customer super=commonmd analyzed=true\n  email:C\n  points:l\n"
				+ "  placeOrder(product input;quantity input;order output;)\n"
				+ "Order super=commonmd analyzed=true\n  quantity:i\n"
				+ "ExpressRushOrder super=Order analyzed=true\n  deadline:C\n  quantity:i\n", p.read("lx.txt"));
	}

	@Test
	public void assignedCodeNameSkipsOneInUse() throws Exception {
		Playpen p = shop();
		// Product's code becomes AB and Order loses its code attribute, so Order must get an
		// assigned code.
		p.write("shop.xml", p.read("shop.xml").replace("codeName=\"PR\"", "codeName=\"AB\"").replace(" codeName=\"OR\"", ""));
		p.write("Class_code_Template.txt", "~name=~codeName\n");
		p.modelCompiler("-template", "Class_code_Template.txt", "-output", "codes.txt", "shop.xml");
		// Order's assigned code is ac, which is not the AB that Product now holds.
		assertEquals("Product=AB\nCustomer=CU\nOrder=ac\nExpressRushOrder=RO\n", p.read("codes.txt"));
	}

	@Test
	public void saveModelWritesAModelThatParsesBack() throws Exception {
		Playpen p = shop();
		String log = p.modelCompiler("-saveModel", "saved.xml", "shop.xml");
		assertFalse(log, log.contains("ERROR: Exception"));
		NodeList classes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(p.dir.toFile(), "saved.xml")).getElementsByTagName("OBJECT");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < classes.getLength(); i++) {
			names.append(((org.w3c.dom.Element) classes.item(i)).getAttribute("NAME")).append(' ');
		}
		// The saved file must parse as XML and keep all four classes as OBJECT elements, in model
		// order.
		assertEquals("Product Customer Order ExpressRushOrder ", names.toString());
	}

	@Test
	public void singleBoundCardinalityGivesMinAndMax() throws Exception {
		Playpen p = shop();
		// The single bounds 1 and * replace 1..1 and 0..*.
		p.write("shop.xml", p.read("shop.xml").replace("<PredCard>1..1</PredCard>", "<PredCard>1</PredCard>")
				.replace("<PredCard>0..*</PredCard>", "<PredCard>*</PredCard>"));
		p.write("Class_c_Template.txt", "~foreach_associations\n~name ~cardinalityAminName ~cardinalityAmaxName\n~endforeach_associations\n");
		String log = p.modelCompiler("-template", "Class_c_Template.txt", "-output", "c.txt", "shop.xml");
		assertEquals("", errors(log));
		// 1 gives min one and max one, and * gives min zero and max many. Each association appears
		// once for each class at its ends.
		assertEquals("Contains zero many\nPlaces one one\nPlaces one one\nContains zero many\n", p.read("c.txt"));
	}
}
