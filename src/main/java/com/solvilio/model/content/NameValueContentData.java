/*
 * Contract for looking up a text value by its name.
 */
package com.solvilio.model.content;

public interface NameValueContentData {
  String getValue(String key);
}
