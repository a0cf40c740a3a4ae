/*
 * Base for model elements that hold other elements: subclasses supply the contents, and this class
 * looks up a child by name among them.
 */
package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.INamespace;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public abstract class Namespace extends ModelElement implements INamespace
{

	public Namespace(Element domElement) {
		super(domElement);
	}
	
	public Namespace(Element domElement, ModelElement container) {
		super(domElement, container);
	}

	protected Vector lnkContainedElements;

	public Namespace() {
	}

	abstract public Enumeration getContainedElements();
	
	/**
	 * Returns the first element whose name equals searchName exactly, or null if none does; a
	 * contained element with a null name throws NullPointerException.
	 */
	public IModelElement getContainedElement(String searchName) {
		Enumeration elements = getContainedElements();
		while (elements.hasMoreElements()) {
			ModelElement element = (ModelElement)elements.nextElement();
			if (element.getName().equals(searchName)) {
				return element;
			}
		}
		return null;
	}
	
	public void setFullName()
	{
		// Keeps a full name that a subclass has already built, and falls back to the plain name
		// otherwise.
		if (fullName == null) fullName = name;
		super.setFullName();
	}
}
