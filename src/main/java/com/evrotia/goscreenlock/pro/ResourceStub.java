package com.evrotia.goscreenlock.pro;

/**
 * Empty placeholder class.
 */
public final class ResourceStub {

}
