/*
 * Defines the schema of the database file GoldenfingerGoods, which holds four tables: Goods,
 * notice, BuyerMsg and SellerMsg. SQLiteOpenHelper calls onCreate the first time the file is
 * opened and onUpgrade when the stored version is below DB_VERSION. The upgrade drops all four
 * tables and rebuilds them, so stored rows are lost on each version raise.
 */
package com.velrolor.goldenfinger.buyers.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open of an existing file run onUpgrade, which empties
     * every table.
     */
    public static final int DB_VERSION = 9;

    public SQLiteHelper(Context context) {
        super(context, "GoldenfingerGoods", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id is a surrogate key and goodsId has no unique constraint, so the same goodsId may
        // appear in several rows.
        String Goods = "create table Goods(id integer primary key autoincrement,goodsId varchar(50),goodsName varchar(50),goodsPrice varchar(50),marketPrice varchar(50),goodsImage varchar(50),goodsNum varchar(50),tenantId varchar(50),specifications varchar(50),tenantName varchar(50),token varchar(50) )";
        sqLiteDatabase.execSQL(Goods);

        // A column declared timestamp gets NUMERIC affinity in SQLite, so the long times inserted
        // by the helpers are stored as integers and read back with getLong.
        String notice = "create table notice(id integer primary key autoincrement,messageId varchar(50),receivedTime timestamp," +
                "sentTime timestamp,targetId varchar(50),title varchar(50)," +
                "content varchar(50),userId varchar(50))";
        sqLiteDatabase.execSQL(notice);
        // Same shape as notice without the title column; SellerMsg below is identical.
        String BuyerMsg = "create table BuyerMsg(id integer primary key autoincrement,messageId varchar(50),receivedTime timestamp," +
                "sentTime timestamp,targetId varchar(50)," +
                "content varchar(50),userId varchar(50))";
        sqLiteDatabase.execSQL(BuyerMsg);
        String SellerMsg = "create table SellerMsg(id integer primary key autoincrement,messageId varchar(50),receivedTime timestamp," +
                "sentTime timestamp,targetId varchar(50)," +
                "content varchar(50),userId varchar(50))";
        sqLiteDatabase.execSQL(SellerMsg);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets each drop succeed even when a table is absent; all four are dropped
        // whatever oldVersion is.
        db.execSQL("DROP TABLE IF EXISTS Goods");
        db.execSQL("DROP TABLE IF EXISTS notice");
        db.execSQL("DROP TABLE IF EXISTS BuyerMsg");
        db.execSQL("DROP TABLE IF EXISTS SellerMsg");
        // 重新创建数据库
        onCreate(db);
    }
}
