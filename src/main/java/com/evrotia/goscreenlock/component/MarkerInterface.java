/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package com.evrotia.goscreenlock.component;

public interface MarkerInterface {
	
}
