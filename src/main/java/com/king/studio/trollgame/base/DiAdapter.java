/*
 * Empty marker interface that declares no members.
 */
package com.king.studio.trollgame.base;

public interface DiAdapter {

}
