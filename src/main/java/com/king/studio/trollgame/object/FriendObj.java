package com.king.studio.trollgame.object;

/**
 * A Facebook friend, read by Gson from the friends JSON array of {"id","name"}.
 */
public class FriendObj extends ChooseObj {
}
