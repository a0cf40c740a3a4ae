/*
 * Declares a model visitor that adds nothing to ModelVisitor's behaviour.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

public class CMAPI_GenVisitor extends ModelVisitor {
	
}
