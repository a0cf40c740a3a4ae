package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.gettablePropertyMap;

// Construct and access a metadata element with String-typed key and value.

public class StringModelElement implements gettablePropertyMap
{
  private String value;
  private String key;
  private String caseSensitiveValue;
  private String caseSensitiveKey;

  // Constructor for an element holding only a value.

  public StringModelElement (String value)
  {
    super();
    // new String throws NullPointerException on a null value.
    this.value = new String (value);
    caseSensitiveValue = makeSensitiveKey (value);
  }

  // Constructor for an element holding a key and a value.

  public StringModelElement (String key, String value)
  {
    // An element built with the value-only constructor returns null for "key" and
    // "caseSensitiveKey".
    super();
    this.key = new String (key);
    caseSensitiveKey = makeSensitiveKey (key);
    this.value = new String (value);
    caseSensitiveValue = makeSensitiveKey (value);
  }

  // Access the value of a named property for a StringModelElement.

  public Object get (String propertyName)
  {
    // Property names are matched ignoring case. An unknown name gives null, and "blank" gives "".
    if (propertyName.equalsIgnoreCase("value"))
      return this.value;
    else if (propertyName.equalsIgnoreCase("caseSensitiveValue"))
      return this.caseSensitiveValue;
    else if (propertyName.equalsIgnoreCase("key"))
      return this.key;
    else if (propertyName.equalsIgnoreCase("caseSensitiveKey"))
      return this.caseSensitiveKey;
    else if (propertyName.equalsIgnoreCase("blank"))
      return "";
    else
      return null;
  }

  //
  // Create a key for case sensitive collation: each character is preceded by '1' if it is
  // a lowercase ASCII letter and by '0' otherwise.
  //

  private String makeSensitiveKey (String someKey)
  {
    // For example, "aB" gives "1a0B". The flag sits at index 2i and the character at 2i+1, so the
    // key is twice as long. Non-ASCII letters get '0'.
    StringBuffer temp = new StringBuffer();

    for (int i = 0; i < someKey.length(); i++)
    {
      char c = someKey.charAt(i);

      if ( c >= 'a' && c <= 'z')
	temp.append ('1');
      else
	temp.append ('0');

      temp.append (c); // put character itself on even-numbered position...
    }

    return temp.toString();
  }
}
