/*
 * Wraps a component read from a DOM element and names it after its owning package: package "a.b"
 * and name "X" give the full name "a.b.X(component)".
 */
package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IComponent;

import org.w3c.dom.Element;

public class Component extends ModelElement implements IComponent
{
	private Package lnkPackage;
	/*(non-Javadoc)
   * @see com.ralnoro.MIT.MdMgr.MDF.XMIModelNav.ModelElement#setFullName()
   */
	public void setFullName() {
		fullName = name;
		if (lnkPackage != null) {
			String parentName = lnkPackage.getFullName();
			if (parentName != null && parentName.length() > 0) {
				fullName =  parentName + "." + fullName + "(component)";
			}
		}
		super.setFullName();
	}


	public Component(Element domElement, Package container)
	{
		super(domElement, container);
		// The package must be set before setFullName runs, or the name lacks the package prefix.
		setPackage(container);
		setFullName();
	}

	public void setPackage(Package container) {
		lnkPackage = container;
	}
	
	public Package getPackage() {
		return lnkPackage;
	}
}
