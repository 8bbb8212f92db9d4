/*
 * Binds bulletin rows exactly as MessageFragmentListviewAdapter does; the constructor hands both
 * arguments to it unchanged.
 */
package com.velrolor.goldenfinger.seller.adapter;

import android.content.Context;

import com.velrolor.goldenfinger.buyers.model.NoticeMessage;

import java.util.List;

/**
 * 企业公告列表：与消息列表一样显示标题、内容和收到时间
 */
public class BusinessBulletinListviewAdapter extends MessageFragmentListviewAdapter {

    public BusinessBulletinListviewAdapter(Context context, List<NoticeMessage> dataList) {
        super(context, dataList);
    }
}
