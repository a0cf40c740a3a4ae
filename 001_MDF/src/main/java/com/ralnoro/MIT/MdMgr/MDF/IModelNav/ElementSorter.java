/*
 * Sorts model elements by the string value of one named property, using an English Collator so the
 * order follows locale rules rather than raw character codes. Both Vector entry points turn their
 * argument into an Enumeration and hand it to the three-argument method, which builds the result
 * by insertion sort.
 */
package com.ralnoro.MIT.MdMgr.MDF.IModelNav;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class ElementSorter {
  public Vector sortByProperty(Vector unsortedVector, String orderbyKey) {
    Enumeration unsortedEnumeration = unsortedVector.elements();
    return sortByProperty(unsortedEnumeration, orderbyKey, false);
  }

  public Vector sortByPropertyIgnoreCase(Vector unsortedVector, String orderbyKey) {
    Enumeration unsortedEnumeration = unsortedVector.elements();
    return sortByProperty(unsortedEnumeration, orderbyKey, true);
  }

  public Vector sortByProperty(Enumeration unsortedEnumeration, String orderbyKey, boolean ignoreCase) {
    Vector sorted = new Vector();
    Vector strings = new Vector();
    Vector keys = new Vector();
    Locale english = new Locale("en", "");

    // English collator, tertiary strength
    Collator collator = Collator.getInstance(english);
    collator.setStrength(Collator.TERTIARY);
    CollationKey keyValue = null;

    while (unsortedEnumeration.hasMoreElements()) {
      // Each element must implement gettablePropertyMap and return a String for orderbyKey, or the
      // casts throw ClassCastException.
      gettablePropertyMap modelElement = (gettablePropertyMap)unsortedEnumeration.nextElement();
      String keyString = (String)modelElement.get(orderbyKey);
      if (ignoreCase) {
        keyString = keyString.toUpperCase(english);
      }
      keyValue = collator.getCollationKey(keyString);
      // diff starts at 1 so an empty list, or a key above every stored key, reaches the append
      // below; e.g. keys "b" then "a": "b" is appended, then "a" compares below "b" and goes in at
      // index 0.
      int diff = 1;
      for (int i=0; i < strings.size(); i++) {
        CollationKey oldKeyValue = (CollationKey)keys.elementAt(i);
        diff = keyValue.compareTo(oldKeyValue);
        // An equal key goes before the existing one, so tied elements come out in reverse input
        // order.
        if (diff <= 0) {
          strings.insertElementAt(keyString, i);
          keys.insertElementAt(keyValue, i);
          sorted.insertElementAt(modelElement, i);
          break;
        }
      }
      if (diff > 0) {
        strings.addElement(keyString);
        keys.addElement(keyValue);
        sorted.addElement(modelElement);
      }
    }
    return sorted;
  }
}
