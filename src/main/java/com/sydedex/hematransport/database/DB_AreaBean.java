/*
 * Reads and writes rows of the AreaBean table, opening a database through a new DbHelper on each
 * call and converting between rows and AreaBean objects with DataUtils. updateList only inserts,
 * so existing rows stay unless deleteAll runs first. Reads either group every row by getSzm(),
 * search names by substring, or fetch one row by name or id; selectPreList chains the id lookup
 * over the ids from CommonUtils.getCommonCity().
 */
package com.sydedex.hematransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sydedex.hematransport.bean.AreaBean;
import com.sydedex.hematransport.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DB_AreaBean {

    public final static String TABLE_NAME = "AreaBean";

    public static boolean updateList(Context context, ArrayList<AreaBean> entitys) {
        SQLiteDatabase db = null;
        try {
            DbHelper helper = new DbHelper(context);
            db = helper.getWritableDatabase();
            // All inserts share one transaction: an exception skips setTransactionSuccessful, so
            // endTransaction in finally rolls the whole batch back and false is returned.
            db.beginTransaction();

            for (AreaBean entity : entitys) {
                ContentValues values = DataUtils.initData(entity);
                // insert returns -1 instead of throwing when a row is rejected, so that row is
                // dropped while the rest still commit.
                db.insert(TABLE_NAME, null, values);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (null != db) {
                db.endTransaction();
                db.close();
            }
        }
        return true;
    }

    public static void deleteAll(Context context) {
        try {
            DbHelper helper = new DbHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            // A null selection deletes every row; failures are only printed, so callers get no
            // signal.
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HashMap<String, ArrayList<AreaBean>> selectAll(Context context) {
        HashMap<String, ArrayList<AreaBean>> letterMap = new HashMap<String, ArrayList<AreaBean>>();

        try {
            DbHelper helper = new DbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            // Rows come ordered by name, so each letter's list keeps name order even though the
            // HashMap itself has no key order.
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "name");

            while (cursor.moveToNext()) {
                AreaBean item = new AreaBean();
                DataUtils.getValue(cursor, item);

                // The first row with a given getSzm() value starts a new list and later rows
                // append to it, e.g. two rows with szm B give one key B holding both in name
                // order.
                if (letterMap.get(item.getSzm()) == null) {
                    ArrayList<AreaBean> letterList = new ArrayList<AreaBean>();
                    letterList.add(item);
                    letterMap.put(item.getSzm(), letterList);
                } else {
                    letterMap.get(item.getSzm()).add(item);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return letterMap;
    }

    public static ArrayList<AreaBean> selectListByStr(Context context, String s) {
        ArrayList<AreaBean> arrList = new ArrayList<>();

        try {
            DbHelper helper = new DbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            String sql = "select * from " + TABLE_NAME + " where name like ? ORDER BY name";
            // The search text is bound as a parameter between % signs, so it matches anywhere in
            // the name; % or _ inside s still act as wildcards, and a null s searches for the text
            // null.
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + s + "%"});

            while (cursor.moveToNext()) {
                AreaBean item = new AreaBean();
                DataUtils.getValue(cursor, item);
                arrList.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrList;
    }

    public static ArrayList<AreaBean> selectPreList(Context context, int mark) {
        ArrayList<AreaBean> arrList = new ArrayList<AreaBean>();
        // The list always starts with a fixed entry named 全国 built from constants, even when no
        // ids are stored.
        arrList.add(new AreaBean(0, "全国", 0, "0", "Q"));

        String commonCityIds = CommonUtils.getCommonCity();
        if (!TextUtils.isEmpty(commonCityIds)) {
            // Ids are split on commas without trimming; for 12,45 the list becomes the fixed
            // entry, then the rows with id 12 and 45 in that order, with null for an id that has
            // no row.
            String[] preList = commonCityIds.split(",");
            for (int i = 0; i < preList.length; i++) {
                arrList.add(DB_AreaBean.selectBeanById(context, preList[i]));
            }
        }

        return arrList;
    }

    public static AreaBean selectBeanByName(Context context, String name) {
        AreaBean data = null;
        try {
            DbHelper helper = new DbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, null, "name = ?", new String[]{name}, null, null, null);

            // Only the first matching row is read; no match or an error gives null.
            if (null != cursor && cursor.moveToNext()) {
                data = new AreaBean();
                DataUtils.getValue(cursor, data);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static AreaBean selectBeanById(Context context, String id) {
        AreaBean data = null;
        try {
            DbHelper helper = new DbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, null, "id = ?", new String[]{id}, null, null, null);
            if (null != cursor && cursor.moveToNext()) {
                data = new AreaBean();
                DataUtils.getValue(cursor, data);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
