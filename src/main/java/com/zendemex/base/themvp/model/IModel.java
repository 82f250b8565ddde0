/*
 * Marker interface with no members; it bounds the model type of data binders.
 */
package com.zendemex.base.themvp.model;

public interface IModel {
}
