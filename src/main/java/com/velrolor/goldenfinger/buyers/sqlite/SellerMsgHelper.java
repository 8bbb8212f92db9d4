/*
 * Stores, reads and deletes seller message records in the SellerMsg table created by SQLiteHelper.
 * Each data method calls open() itself on a new SQLiteHelper and calls close() before returning,
 * so no connection is held between calls and callers need no separate open or close. Reads return
 * NoticeMessage objects for one user, newest first.
 */
package com.velrolor.goldenfinger.buyers.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrolor.goldenfinger.buyers.model.NoticeMessage;

import java.util.ArrayList;
import java.util.List;

public class SellerMsgHelper {
   Context mContext;
    /**
     * Null until open() runs and only valid until the next close().
     */
    SQLiteDatabase db;
    SQLiteHelper sqLiteHelper;
    public SellerMsgHelper(Context mContext) {
        this.mContext = mContext;
    }

    public void open() {
        sqLiteHelper = new SQLiteHelper(mContext);
        db = sqLiteHelper.getWritableDatabase();
    }

    public void close() {
        sqLiteHelper.close();
        db.close();
    }

    public  void insert(String messageId, long receivedTime ,
                        long sentTime, String targetId, String content, String userId){
        open();
        try {
            // Failures are caught and logged rather than thrown, and close() still runs afterward.
            db.execSQL("insert into SellerMsg(messageId,receivedTime,sentTime,targetId,content,userId) values(?,?,?,?,?,?)",
                    new Object[]{messageId, receivedTime, sentTime,targetId,content,userId});
        } catch (Exception e) {
            Log.e("GoldenFiner","添加数据库："+e.getMessage());
        }
        close();
    }

    //根据卖家ID查找
    public List<NoticeMessage> select(String userId){

        List<NoticeMessage> data = new ArrayList<>();
        open();
        // Rows of one user sorted by receivedTime descending; with no match an empty list is
        // returned.
        Cursor cursor = db.rawQuery("select * from SellerMsg where userId=? order by receivedTime desc",new String[]{userId});
        while (cursor.moveToNext()){
            NoticeMessage noticeMessage = new NoticeMessage();
            noticeMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
            noticeMessage.setReceivedTime(cursor.getLong(cursor.getColumnIndex("receivedTime")));
            noticeMessage.setSentTime(cursor.getLong(cursor.getColumnIndex("sentTime")));
            noticeMessage.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
            noticeMessage.setContent(cursor.getString(cursor.getColumnIndex("content")));
            noticeMessage.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            data.add(noticeMessage);
        }
        cursor.close();
        close();
        return data;
    }
    /**
     * Removes every message row of the given user; when none match, nothing changes, and no result
     * is returned.
     */
    public void  delete(String userId){
        open();
        db.execSQL("delete from SellerMsg where userId=?",
                new String[]{userId});
        close();
    }
    }
