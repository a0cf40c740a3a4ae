package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.INamespace;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Namespace
 * 
 * Super class for all Namespace objects.
 */
public abstract class Namespace extends ModelElement implements INamespace {
	protected Vector lnkContainedElements;

	public Namespace(Element domElement){
		super(domElement);
	}
	
	public Namespace() {
	}

	public abstract Enumeration getContainedElements();
	
	public  IModelElement getContainedElement(String searchName ) {
		Enumeration elements = getContainedElements();
		while( elements.hasMoreElements() ) {
			ModelElement element = (ModelElement)elements.nextElement();
			if( element.getName().equals(searchName) ) return element;
		}
		return null;
	} 
}
