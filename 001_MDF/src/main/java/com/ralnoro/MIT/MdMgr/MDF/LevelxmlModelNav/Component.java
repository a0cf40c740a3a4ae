/*
 * Model component read from a DOM element and tied to the Package that contains it; the
 * no-argument constructor leaves that link null until setPackage is called.
 */
package com.ralnoro.MIT.MdMgr.MDF.LevelxmlModelNav;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.IComponent;

import org.w3c.dom.Element;

public class Component extends ModelElement implements IComponent {
  private Package lnkPackage;

  public Component(Element domElement, Package container) {
    super(domElement);
    setPackage(container);
  }

  public Component() {
  }

  public void setPackage(Package container) {
    lnkPackage = container;
  }

  public Package getPackage() {
    return lnkPackage;
  }
}
