/*
 * Stores and reads TankBean rows in the "TankBean" table, each method opening its own database
 * through DbHelper and mapping beans to columns and back with DataUtils by field name. Errors are
 * printed and swallowed, so callers get an empty or partial list, zero or false instead of an
 * exception.
 */
package com.sydedex.hematransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydedex.hematransport.bean.TankBean;

import java.util.ArrayList;

public class DB_TankBean {

	/**
	 * 数据表名
	 */
    public static final String TABLE_NAME = "TankBean";

    /**
     * 删除表记录
     * @param aCon
     */
    public static void deleteAll(Context aCon){
    	// A null where clause deletes every row but keeps the table; a failure only prints a stack
    	// trace.
    	try {
    		SQLiteDatabase db = new DbHelper(aCon).getWritableDatabase();
    		db.delete(TABLE_NAME, null, null);
    		db.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 保存TankBean列表到数据表中
     * @param aCon
     * @param entitys
     * @return
     */
    public static boolean updateList(Context aCon, ArrayList<TankBean> entitys) {
        boolean flag = false;//true:插入/更新成功 false:插入/更新失败
        SQLiteDatabase db = null;
        try {
        	db = new DbHelper(aCon).getWritableDatabase();
            // db.insert reports a failed row by returning -1 rather than throwing, so such a row
            // is skipped while the rest still commit; only an exception rolls back the whole list.
            // An empty list commits nothing and returns true.
            db.beginTransaction();
            // Rows are appended, not merged, so existing rows stay and calling twice with the same
            // list stores them twice unless a table constraint rejects them.
            for (TankBean entity : entitys) {
            	ContentValues values = DataUtils.initData(entity);
				db.insert(TABLE_NAME, null, values); 
            }
            db.setTransactionSuccessful();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	// If setTransactionSuccessful was not reached, endTransaction rolls back every insert
        	// made in this call. db is null when opening failed.
        	if(db != null){
        		db.endTransaction();
        		db.close();
        	}
        }
        return flag;
    }
    
    /**
     * 获取TankBean表中所有名称
     * @param aCon
     * @return
     */
    public static ArrayList<String> selectAll(Context aCon) {
    	ArrayList<String> arrList = new ArrayList<String>();
        try {
        	SQLiteDatabase db = new DbHelper(aCon).getReadableDatabase();
            // Every column of every row is read into a fresh TankBean, but only its name is kept,
            // in the order the query returns the rows.
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
            	TankBean item = new TankBean();
                DataUtils.getValue(cursor, item);
                arrList.add(item.getName());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrList;
    }

	public static int selectIdByName(Context aCon, String name) {
		int id = 0;
		try {
			SQLiteDatabase db = new DbHelper(aCon).getReadableDatabase();
			// Returns the id of the first row whose name matches, or 0 when none matches or the
			// query fails, so 0 cannot be told apart from a stored id of 0.
			Cursor cursor = db.query(TABLE_NAME,new String[]{"id"}, "name = ?", new String[]{name}, null, null, null);
			if ((cursor != null) && cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("id"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;

	}
}
