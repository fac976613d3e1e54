/*
 * Callback interface that hands one String result to its implementer.
 */
package com.king.studio.trollgame.interfaceapp;

public interface IThoiTietListener {

    public void onXacNhan(String sureResult);
}
