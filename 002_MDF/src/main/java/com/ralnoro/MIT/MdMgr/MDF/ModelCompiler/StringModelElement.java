package com.ralnoro.MIT.MdMgr.MDF.ModelCompiler;

import com.ralnoro.MIT.MdMgr.MDF.IModelNav.gettablePropertyMap;

public class StringModelElement implements gettablePropertyMap {

public Object get(String nameArg) {
if (nameArg.equalsIgnoreCase("value")) {
return value;
}
if (nameArg.equalsIgnoreCase("caseSensitiveValue")) {
return caseSensitiveValue;
}
if (nameArg.equalsIgnoreCase("key")) {
return key;
}
if (nameArg.equalsIgnoreCase("caseSensitiveKey")) {
return caseSensitiveKey;
}
if (nameArg.equalsIgnoreCase("blank")) {
return "";
}
return null;
}

private String value;
private String key;
private String caseSensitiveValue;
private String caseSensitiveKey;

public StringModelElement(String nameArg) {
value = new String(nameArg);
caseSensitiveValue = makeSensitiveKey(nameArg);
}

public StringModelElement(String keyArg, String valueArg) {
key = new String(keyArg);
caseSensitiveKey = makeSensitiveKey(keyArg);
value = new String(valueArg);
caseSensitiveValue = makeSensitiveKey(valueArg);
}

private String makeSensitiveKey(String someKey) {
StringBuffer temp = new StringBuffer();
for (int i = 0; i < someKey.length(); i++) {
char c = someKey.charAt(i);
if ((c >= 'a') && (c <= 'z')) {
temp.append('1');
} else {
temp.append('0');
}
temp.append(c);
}
return new String(temp.toString());
}

}
