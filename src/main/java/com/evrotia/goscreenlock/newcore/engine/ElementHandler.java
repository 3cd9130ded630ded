package com.evrotia.goscreenlock.newcore.engine;

import org.w3c.dom.Element;

/**
 * Implemented by classes that consume one DOM element per call.
 */
public interface ElementHandler {
	
	public void parseElement(Element e);
}
