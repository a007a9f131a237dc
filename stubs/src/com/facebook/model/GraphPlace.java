/*
 * Stand-in for the Facebook SDK 3.x GraphPlace: a Graph place's fields.
 */
package com.facebook.model;

public interface GraphPlace extends GraphObject {
    String getId();

    String getName();
}
