/*
 * Stores and reads notice records, each with a title, in the notice table created by SQLiteHelper.
 * Every data method calls open() itself on a new SQLiteHelper and calls close() before returning,
 * so callers need no separate open or close. Reads return NoticeMessage objects for one user,
 * newest first.
 */
package com.velrolor.goldenfinger.buyers.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrolor.goldenfinger.buyers.model.NoticeMessage;

import java.util.ArrayList;
import java.util.List;

public class NoticeHelper{
    Context mContext;
    /**
     * Null until open() runs and only valid until the next close().
     */
    SQLiteDatabase db;
    SQLiteHelper sqLiteHelper;

    public NoticeHelper(Context mContext) {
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

    public  void insert(String messageId,long receivedTime ,
                        long sentTime,String targetId,String title,String content, String userId){
        open();
        try {
            // Unlike the message tables, this insert also fills the title column.
            db.execSQL("insert into notice(messageId,receivedTime,sentTime,targetId,title,content,userId)" +
                            " values(?,?,?,?,?,?,?)",
                    new Object[]{messageId,receivedTime, sentTime,targetId,title,content,userId});
        } catch (Exception e) {
            // The error is only logged, so a failed insert goes unnoticed by the caller and
            // close() still runs.
            Log.e("GoldenFiner","添加数据库："+e.getMessage());
        }
        close();
    }

    //根据买家ID查找
    public List<NoticeMessage> select(String userId){

        List<NoticeMessage> data = new ArrayList<>();
        open();
        // Rows of one user sorted by receivedTime descending; an unknown user gives an empty list.
        Cursor cursor = db.rawQuery("select * from notice where userId=? order by receivedTime desc",new String[]{userId});
        while (cursor.moveToNext()){
            NoticeMessage noticeMessage = new NoticeMessage();
            noticeMessage.setMessageId(cursor.getString(cursor.getColumnIndex("messageId")));
            noticeMessage.setReceivedTime(cursor.getLong(cursor.getColumnIndex("receivedTime")));
            noticeMessage.setSentTime(cursor.getLong(cursor.getColumnIndex("sentTime")));
            noticeMessage.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
            noticeMessage.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            noticeMessage.setContent(cursor.getString(cursor.getColumnIndex("content")));
            noticeMessage.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            data.add(noticeMessage);
        }
        cursor.close();
        close();
        return data;
    }




}
