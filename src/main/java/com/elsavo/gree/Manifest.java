/*
 * Declares the custom C2D_MESSAGE permission name as a string constant.
 */
package com.elsavo.gree;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="net.gree.platformsample.permission.C2D_MESSAGE"; 
    } 
}
