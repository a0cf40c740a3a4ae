package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler.util;

import java.io.PrintWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

	/**
	 * Writes a DOM node (normally a whole document) as XML to a writer,
	 * by way of javax.xml.transform, and flushes the writer.
	 */
	public class DOMWriter {

		private boolean canonical;
		private PrintWriter out;

		/** @param canonical true to leave out the XML declaration. */
		public DOMWriter(boolean canonical) {
			this.canonical = canonical;
		}

		public void setOut(PrintWriter out) {
			this.out = out;
		}

		public void print(Node node) {
			try {
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, canonical ? "yes" : "no");
				transformer.transform(new DOMSource(node), new StreamResult(out));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			out.flush();
		}
	}
