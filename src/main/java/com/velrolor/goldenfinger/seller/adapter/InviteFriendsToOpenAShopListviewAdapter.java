/*
 * Displays the invited-friends list by passing the context, the friends and the request queue
 * unchanged to NewFriendListAdapter; it adds no behaviour of its own.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.velrolor.goldenfinger.seller.model.PersonFriend;

import java.util.List;

/**
 * 已邀请好友列表（姓名、手机、头像）。与 NewFriendListAdapter 是同一个列表，行的显示都在那里。
 */
public class InviteFriendsToOpenAShopListviewAdapter extends NewFriendListAdapter {

    public InviteFriendsToOpenAShopListviewAdapter(Context context, List<PersonFriend> mDataList, RequestQueue mQueue) {
        super(context, mDataList, mQueue);
    }
}
