/*
 * Holds the values of one association row as fifteen mutable string fields that a reader fills
 * through setters and later reads through getters, with dump printing them all on one line. No
 * field is checked or derived, so what comes out is what was set.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import java.io.PrintStream;

// Summary:		One row of the [Associations] section of the info table file (table.txt),
//				as read by the AssociationInfoTable.

public class AssociationInfoEntry {

	/**
	 * Every field starts as null and stays so until its setter is called, and nothing checks that
	 * a row is complete, so any getter may return null.
	 */
	private String name = null;
	private String shortName = null;
	private String codeName = null;
	/**
	 * The two class names and the two roles have setters but no getters, so once set they reach
	 * output only through dump.
	 */
	private String classAName = null;
	private String classBName = null;
	private String roleA = null;
	private String roleB = null;
	/**
	 * From here on the fields come in A and B pairs, each with both a getter and a setter.
	 */
	private String roleAShortName = null;
	private String roleBShortName = null;
	private String oRefA = null;
	private String oRefB = null;
	private String addReqA = null;
	private String addReqB = null;
	private String updateA = null;
	private String updateB = null;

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

	public void setClassAName(String classAName) {
		this.classAName = classAName;
	}

	public void setClassBName(String classBName) {
		this.classBName = classBName;
	}

	public void setRoleA(String roleA) {
		this.roleA = roleA;
	}

	public void setRoleB(String roleB) {
		this.roleB = roleB;
	}

	public String getRoleAShortName() {
		return roleAShortName;
	}

	public void setRoleAShortName(String roleAShortName) {
		this.roleAShortName = roleAShortName;
	}

	public String getRoleBShortName() {
		return roleBShortName;
	}

	public void setRoleBShortName(String roleBShortName) {
		this.roleBShortName = roleBShortName;
	}

	public String getORefA() {
		return oRefA;
	}

	public void setORefA(String oRefA) {
		this.oRefA = oRefA;
	}

	public String getORefB() {
		return oRefB;
	}

	public void setORefB(String oRefB) {
		this.oRefB = oRefB;
	}

	public String getAddReqA() {
		return addReqA;
	}

	public void setAddReqA(String addReqA) {
		this.addReqA = addReqA;
	}

	public String getAddReqB() {
		return addReqB;
	}

	public void setAddReqB(String addReqB) {
		this.addReqB = addReqB;
	}

	public String getUpdateA() {
		return updateA;
	}

	public void setUpdateA(String updateA) {
		this.updateA = updateA;
	}

	public String getUpdateB() {
		return updateB;
	}

	public void setUpdateB(String updateB) {
		this.updateB = updateB;
	}

	/** Writes the fields of this row on one line to the log, if there is one. */
	public void dump(PrintStream log) {
		// A null log makes the call do nothing, so a caller can pass an optional log straight
		// through.
		if (log != null) {
			// String concatenation prints an unset field as the text null, e.g. " oRefA=null", so
			// a missing value shows up rather than appearing blank.
			log.println("AssociationInfoEntry: name=" + name + " shortName=" + shortName + " codeName=" + codeName + " classAName=" + classAName + " classBName=" + classBName + " roleA=" + roleA + " roleB=" + roleB + " roleAShortName=" + roleAShortName + " roleBShortName=" + roleBShortName + " oRefA=" + oRefA + " oRefB=" + oRefB + " addReqA=" + addReqA + " addReqB=" + addReqB + " updateA=" + updateA + " updateB=" + updateB);
		}
	}
}
