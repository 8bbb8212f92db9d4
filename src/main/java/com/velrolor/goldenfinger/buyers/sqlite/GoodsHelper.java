/*
 * Keeps a local Goods table of product rows keyed by goodsId, where quantity, prices and every
 * other field are held as text. Each method opens a new connection, runs one statement and closes
 * it again, so no state survives between calls. The plain variants match goodsId alone, while the
 * ByToken variants also require the token, so rows sharing a goodsId under different tokens are
 * kept apart. Write methods return 1 however many rows they touch, select methods return 1 or 0
 * for existence, and the num methods return the stored quantity string.
 */
package com.velrolor.goldenfinger.buyers.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrolor.goldenfinger.buyers.model.GoodsEntity;

import java.util.ArrayList;

public class GoodsHelper {
    Context mContext;
    /**
     * Null until open() runs; every public method reopens it, so it is only valid inside one call.
     */
    SQLiteDatabase db;
    SQLiteHelper sqLiteHelper;

    public GoodsHelper(Context mContext) {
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

    /**
     * All ten values are bound as strings; an exception from execSQL is not caught here and
     * reaches the caller.
     */
    public int insert(String goodsId, String goodsName, String goodsPrice,
                      String marketPrice, String goodsImage, String goodsNum, String tenantId, String specifications, String tenantName, String token) {
        open();
        db.execSQL("insert into Goods(goodsId,goodsName,goodsPrice,marketPrice,goodsImage,goodsNum," +
                        "tenantId,specifications,tenantName,token) values(?,?,?,?,?,?,?,?,?,?)",
                new String[]{goodsId, goodsName, goodsPrice, marketPrice, goodsImage, goodsNum, tenantId, specifications, tenantName, token});
        close();
        // Always 1, not a count of inserted rows.
        return 1;
    }

    public int update(String goodsNum, String goodsId) {
        open();
        // Changes every row with this goodsId under any token; when no row matches, nothing
        // changes and 1 is still returned.
        db.execSQL("update Goods set goodsNum=? where goodsId=?",
                new String[]{goodsNum, goodsId});
        close();
        return 1;
    }

    public int updateByToken(String goodsNum, String goodsId,String token) {
        open();
        // Only rows matching both goodsId and token are changed.
        db.execSQL("update Goods set goodsNum=? where goodsId=? and token=?",
                new String[]{goodsNum, goodsId,token});
        close();
        return 1;
    }

    /**
     * Returns 1 if at least one row matches, 0 otherwise.
     */
    public int select(String goodsId) {
        open();
        int code = 1;
        Cursor cursor = db.rawQuery("select * from Goods where goodsId=?",
                new String[]{goodsId});
        // An empty cursor makes moveToNext return false, which turns the default of 1 into 0.
        if (!cursor.moveToNext()) {
            code = 0;
        }
        cursor.close();
        close();
        return code;
    }

    /**
     * Same result codes as select, matching on both goodsId and token.
     */
    public int selectByToken(String goodsId,String token) {
        open();
        int code = 1;
        Cursor cursor = db.rawQuery("select * from Goods where goodsId=? and token=?",
                new String[]{goodsId,token});
        if (!cursor.moveToNext()) {
            code = 0;
        }
        cursor.close();
        close();
        return code;
    }

    public String selectNum(String goodsId) {
        // Returned as is when no row matches.
        String goodnum="0";
        open();
        Cursor cursor = db.rawQuery("select * from Goods where goodsId=?",
                new String[]{goodsId});
        // If several rows share the goodsId, say under two tokens holding "2" and "5", each pass
        // overwrites the value and the last row read wins, here "5"; the query sets no order.
        while (cursor.moveToNext()) {
            goodnum = cursor.getString(cursor.getColumnIndex("goodsNum"));
        }
        cursor.close();
        close();
        return goodnum;
    }

    public String selectNumByToken(String goodsId,String token) {
        String goodnum="0";
        open();
        // Only goodsNum is selected, and getColumnIndex still finds it by name.
        Cursor cursor = db.rawQuery("select goodsNum from Goods where goodsId=? and token=?",
                new String[]{goodsId,token});
        while (cursor.moveToNext()) {
            goodnum = cursor.getString(cursor.getColumnIndex("goodsNum"));
        }
        cursor.close();
        close();
        return goodnum;
    }

    public int delete(String goodsId) {
        open();
        // Removes the goodsId under every token.
        db.execSQL("delete from Goods where goodsId=?",
                new String[]{goodsId});
        close();
        return 1;
    }

    public int deleteByToken( String goodsId,String token) {
        open();
        db.execSQL("delete from Goods where goodsId=? and token=?",
                new String[]{goodsId,token});
        close();
        return 1;
    }

    /**
     * This overload empties the whole Goods table.
     */
    public int delete() {
        open();
        db.execSQL("delete from Goods");
        close();
        return 1;
    }

    /**
     * Builds the goods list for one token and tenant; the token in each entity is the parameter,
     * which equals the stored value because the WHERE clause matched on it.
     */
    public ArrayList<GoodsEntity> GoodsEntity(String token,String tenantId){
        open();
        ArrayList<GoodsEntity> data= new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from Goods where token=? and tenantId=?",new String[]{token,tenantId});
        while (cursor.moveToNext()){
            String goodsId=cursor.getString(cursor.getColumnIndex("goodsId"));
            String goodsName=cursor.getString(cursor.getColumnIndex("goodsName"));
            String goodsPrice=cursor.getString(cursor.getColumnIndex("goodsPrice"));
            String marketPrice=cursor.getString(cursor.getColumnIndex("marketPrice"));
            String goodsImage=cursor.getString(cursor.getColumnIndex("goodsImage"));
            String goodsNum=cursor.getString(cursor.getColumnIndex("goodsNum"));
            // Read back from the row under another name, since tenantId is already the parameter;
            // the filter makes both equal.
            String id=cursor.getString(cursor.getColumnIndex("tenantId"));
            String specifications=cursor.getString(cursor.getColumnIndex("specifications"));
            String tenantName=cursor.getString(cursor.getColumnIndex("tenantName"));
            data.add(new GoodsEntity(goodsId,goodsName,goodsPrice,marketPrice,goodsImage,goodsNum,id,specifications,tenantName,token));
        }
        cursor.close();
        close();
        return data;
    }
}
