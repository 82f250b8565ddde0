/*
 * Empty type with no fields or methods, so instances carry no data.
 */
package com.zendemex.base.bean;

public class AbTestBean {
}
