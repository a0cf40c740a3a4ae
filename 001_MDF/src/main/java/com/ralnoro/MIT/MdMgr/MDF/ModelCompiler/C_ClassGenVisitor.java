/*
 * Declares a model visitor with no overrides, so it inherits ModelVisitor unchanged.
 */
package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

public class C_ClassGenVisitor extends ModelVisitor {
}
