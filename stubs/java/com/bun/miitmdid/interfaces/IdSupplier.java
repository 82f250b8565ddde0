/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which the registry doesn't serve: the ids a
 * supporting device hands back. Called members only.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
