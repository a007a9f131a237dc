/*
 * Stand-in for the Facebook SDK 3.x GraphUser: a Graph user's fields.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();
}
