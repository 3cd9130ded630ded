/*
 * Mutable holder of a pixel position with text and format strings, both starting empty.
 */
package com.evrotia.goscreenlock.engine;

public final class LabelPlacement {

    public int posX = 0;
    public int posY = 0;
    public String text = new String();
    public String format = new String();
}
