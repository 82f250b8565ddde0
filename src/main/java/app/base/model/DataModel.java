/*
 * Marker interface with no methods; it bounds the item type that delegates bind.
 */
package app.base.model;

public interface DataModel {
}
