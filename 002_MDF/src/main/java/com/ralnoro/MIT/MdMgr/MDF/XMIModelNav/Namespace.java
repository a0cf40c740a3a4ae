package com.ralnoro.MIT.MdMgr.MDF.XMIModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IModelElement;
import com.ralnoro.MIT.MdMgr.MDF.IModelNav.INamespace;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

public abstract class Namespace extends ModelElement implements INamespace {

protected Vector lnkContainedElements;

public abstract Enumeration getContainedElements();


public IModelElement getContainedElement(String nameArg) {

Enumeration elements = getContainedElements();
  while (elements.hasMoreElements()) {
    ModelElement element = (ModelElement) elements.nextElement();
    if (element.getName().equals(nameArg)) {
      return element;
    }
  }
return null;
}

public Namespace(Element elementArg, ModelElement parentArg) {
super(elementArg, parentArg);
}

public Namespace(Element elementArg) {
super(elementArg);
}

public Namespace() {
}

public void setFullName() {
if (fullName == null) {
fullName = name;
}
super.setFullName();
}

}
