/*
 * Stores and reads buyer message records in the BuyerMsg table created by SQLiteHelper. Each data
 * method calls open() itself, runs one statement on a freshly built SQLiteHelper and calls close()
 * before returning, so callers never open or close anything and no connection is kept between
 * calls. Rows come back as NoticeMessage objects, newest first.
 */
package com.velrolor.goldenfinger.buyers.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrolor.goldenfinger.buyers.model.NoticeMessage;

import java.util.ArrayList;
import java.util.List;

public class BuyerMsgHelper {
   Context mContext;
    /**
     * Null until open() runs; each open() replaces it with a new writable handle, and it is only
     * valid between an open() and the following close().
     */
    SQLiteDatabase db;
    SQLiteHelper sqLiteHelper;
    public BuyerMsgHelper(Context mContext) {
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
            // Values are bound through placeholders, with the two long times stored as numbers;
            // any failure is caught and logged, so the caller never sees a failed insert and
            // close() still runs.
            db.execSQL("insert into BuyerMsg(messageId,receivedTime,sentTime,targetId,content,userId) values(?,?,?,?,?,?)",
                    new Object[]{messageId, receivedTime, sentTime,targetId,content,userId});
        } catch (Exception e) {
            Log.e("GoldenFiner","添加数据库："+e.getMessage());
        }
        close();
    }

    //根据买家ID查找
    public List<NoticeMessage> select(String userId){

        List<NoticeMessage> data = new ArrayList<>();
        open();
        // Only rows of this user are read, sorted by receivedTime descending; when nothing
        // matches, the loop never runs and an empty list is returned.
        Cursor cursor = db.rawQuery("select * from BuyerMsg where userId=? order by receivedTime desc",new String[]{userId});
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
}
