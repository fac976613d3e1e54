package com.king.studio.trollgame;

/**
 * Permission name constants for this package.
 */
public final class Manifest
{

    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.king.studio.trollgame.permission.C2D_MESSAGE";
    }
}
