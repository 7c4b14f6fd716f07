/*
 * Declares an empty public class with no fields or methods.
 */
package com.solriren.xgonew.view;

public class DialogHelper {
}
