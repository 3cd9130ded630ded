/*
 * Mutable two-component vector of doubles; subtract returns a new vector and leaves both operands
 * unchanged.
 */
package com.evrotia.goscreenlock.newcore.resource;

public final class Vector2
{

    public Vector2(double d, double d1)
    {

        x = d;
        y = d1;
    }

    public double x;
    public double y;

    public final Vector2 subtract(Vector2 vector2)
    {
        double d = x - vector2.x;
        double d1 = y - vector2.y;
        return new Vector2(d, d1);
    }
}
