/*
 * Stand-in for the Facebook SDK 3.x GraphObject: the fields of a Graph answer, read through an
 * interface of getters.
 */
package com.facebook.model;

public interface GraphObject {
    <T extends GraphObject> T cast(Class<T> graphObjectClass);
}
