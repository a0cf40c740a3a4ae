package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import java.io.PrintStream;

// Summary:		One row of the [Attributes] section of the info table file (table.txt),
//				as read by the AttributeInfoTable.

public class AttributeInfoEntry {

	private String fullName = null;
	private String name = null;
	private String shortName = null;
	private String codeName = null;

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	/** Writes the fields of this row on one line to the log, if there is one. */
	public void dump(PrintStream log) {
		if (log != null) {
			log.println("AttributeInfoEntry: fullName=" + fullName + " name=" + name + " shortName=" + shortName + " codeName=" + codeName);
		}
	}
}
