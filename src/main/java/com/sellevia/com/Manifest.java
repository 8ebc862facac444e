/*
 * Holds the custom JPush message permission name as a constant.
 */
package com.sellevia.com;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.sellevia.com.permission.JPUSH_MESSAGE";
  }
}
