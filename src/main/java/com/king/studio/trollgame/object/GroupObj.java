/*
 * An empty model class with no fields or behaviour.
 */
package com.king.studio.trollgame.object;

public class GroupObj {
}
