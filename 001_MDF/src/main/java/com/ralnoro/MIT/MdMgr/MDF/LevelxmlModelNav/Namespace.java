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
	/** List of the elements contained by this Namespace */
	protected Vector lnkContainedElements;

	/** Builds the namespace from its DOM element */
	public Namespace(Element domElement){
		super(domElement);
	}
	
	/**
	 * Builds a namespace with no DOM element, through the no-argument ModelElement constructor.
	 */
	public Namespace() {
	}

	/**
	 * return Enumeration of elements having this Namespace as their parent.
	 *  
	 */
	public abstract Enumeration getContainedElements();
	
	/**
	 * return ModelElement which is a part of the collection of elements having this Namespace as their parent, based on name.
	 *  
	 */
	public  IModelElement getContainedElement(String searchName ) {
		// Returns the first element whose name equals searchName exactly, or null. Every contained
		// element must be a ModelElement with a non-null name, or this throws.
		Enumeration elements = getContainedElements();
		while( elements.hasMoreElements() ) {
			ModelElement element = (ModelElement)elements.nextElement();
			if( element.getName().equals(searchName) ) return element;
		}
		return null;
	} 
}
