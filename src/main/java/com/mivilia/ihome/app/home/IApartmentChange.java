/*
 * Declares a single no-argument callback, apartmentChange, that implementers must provide.
 */
package com.mivilia.ihome.app.home;

public interface IApartmentChange {

    public void apartmentChange();
}
