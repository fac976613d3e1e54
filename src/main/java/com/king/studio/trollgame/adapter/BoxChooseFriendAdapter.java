package com.king.studio.trollgame.adapter;

import android.content.Context;

import com.king.studio.trollgame.object.FriendObj;

/**
 * The friend list of AskFriendDialog: BoxChooseAdapter rows holding FriendObj items.
 */
public class BoxChooseFriendAdapter extends BoxChooseAdapter<FriendObj> {

    public BoxChooseFriendAdapter(Context cxt, Runnable runnable) {
        super(cxt, runnable);
    }
}
