/*
 * Marker type for components; it adds nothing to IModelElement.
 */
package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

public interface IComponent extends IModelElement {
}
