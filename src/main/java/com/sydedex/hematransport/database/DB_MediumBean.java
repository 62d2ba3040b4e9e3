/*
 * Reads and writes rows of the MediumBean table, opening a database through a new DbHelper on each
 * call and converting rows with DataUtils. updateList only inserts, inside one transaction, so
 * stale rows stay unless deleteAll runs first. The comma-separated selection from
 * CommonUtils.getSelectMedium() ties the reads together: selectAll marks those ids while grouping
 * every row by getSzm(), and selectChooseList turns them into beans through selectBeanById.
 */
package com.sydedex.hematransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sydedex.hematransport.bean.MediumBean;
import com.sydedex.hematransport.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DB_MediumBean {

    public final static String TABLE_NAME = "MediumBean";

    public static boolean updateList(Context context, ArrayList<MediumBean> entitys) {
        SQLiteDatabase db = null;
        try {
            DbHelper helper = new DbHelper(context);
            db = helper.getWritableDatabase();
            // An exception before setTransactionSuccessful leaves the batch rolled back by
            // endTransaction and returns false; insert reports a rejected row by returning -1, so
            // that row alone is dropped.
            db.beginTransaction();

            for (MediumBean entity : entitys) {
                ContentValues values = DataUtils.initData(entity);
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
            // Every row is deleted; failures are only printed.
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HashMap<String, ArrayList<MediumBean>> selectAll(Context context) {
        ArrayList<String> selectedIds = new ArrayList<>();
        String chooseMedium = CommonUtils.getSelectMedium();
        boolean hasSelect = false;

        // An empty or missing selection leaves hasSelect false, so no item is marked.
        if (!TextUtils.isEmpty(chooseMedium)) {
            hasSelect = true;
            String[] ids = chooseMedium.split(",");
            for (int i = 0; i < ids.length; i++) {
                selectedIds.add(ids[i]);
            }
        }

        HashMap<String, ArrayList<MediumBean>> letterMap = new HashMap<String, ArrayList<MediumBean>>();
        try {
            DbHelper helper = new DbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            // Name order from the query is kept within each letter's list; the map's key order is
            // not defined.
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "name");

            while (cursor.moveToNext()) {
                MediumBean item = new MediumBean();
                DataUtils.getValue(cursor, item);
                // Ids are compared as strings: with a stored value 3,7 the items whose getId() is
                // 3 or 7 get isSelect 1, but an entry with a space, like ' 7', matches nothing
                // because the split does not trim.
                if (hasSelect && selectedIds.contains("" + item.getId())) {
                    item.setIsSelect(1);
                }
                // The first item for a getSzm() value creates that key's list, and later ones
                // append to it.
                if (letterMap.get(item.getSzm()) == null) {
                    ArrayList<MediumBean> letterList = new ArrayList<MediumBean>();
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

    public static int selectIdByName(Context context, String name) {
        // 0 is the result both for no match and for a failed query, so it cannot be told apart
        // from a row whose id is 0.
        int id = 0;
        try {
            DbHelper helper = new DbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, new String[]{"id"}, "name = ?", new String[]{name}, null, null, null);
            if (null != cursor && cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    public static ArrayList<MediumBean> selectChooseList(Context context) {
        ArrayList<MediumBean> arrList = new ArrayList<MediumBean>();
        String chooseMedium = CommonUtils.getSelectMedium();

        // Each stored id is looked up in order without trimming, so the result follows the stored
        // selection order and holds null for an id with no row; e.g. 3,9 yields the beans for 3
        // and 9.
        if (!TextUtils.isEmpty(chooseMedium)) {
            String[] preList = chooseMedium.split(",");
            for (int i = 0; i < preList.length; i++) {
                arrList.add(selectBeanById(context, preList[i]));
            }
        }
        return arrList;
    }

    public static MediumBean selectBeanByName(Context context, String name) {
        MediumBean data = null;
        try {
            DbHelper helper = new DbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, null, "name = ?", new String[]{name}, null, null, null);

            // Only the first match is read; no match or an error returns null.
            if (null != cursor && cursor.moveToNext()) {
                data = new MediumBean();
                DataUtils.getValue(cursor, data);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public static MediumBean selectBeanById(Context context, String id) {
        MediumBean data = null;
        try {
            DbHelper helper = new DbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, null, "id = ?", new String[]{id}, null, null, null);
            // The id text is bound as a parameter; no row or an error returns null.
            if (null != cursor && cursor.moveToNext()) {
                data = new MediumBean();
                DataUtils.getValue(cursor, data);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

}
