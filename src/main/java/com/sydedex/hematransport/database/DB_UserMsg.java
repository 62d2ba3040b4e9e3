/*
 * Writes a UserMsg keyed by uid, updating any rows with that uid or inserting one when none exist,
 * and loads a UserMsg by mobile number. Column values come from DataUtils, which matches bean
 * fields to column names.
 */
package com.sydedex.hematransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydedex.hematransport.bean.UserMsg;

public class DB_UserMsg {

	/**
	 * 数据表名
	 */
    public static final String TABLE_NAME = "UserMsg";

    /**
     * 插入、更新数据表方法
     * @param aCon
     * @param paramBean
     * @return
     */
    public static boolean insertOrUpdateEntity(Context aCon, UserMsg paramBean) {
        boolean flag = false;//true:插入/更新成功 false:插入/更新失败
   	 	try {
   	 		SQLiteDatabase db = new DbHelper(aCon).getWritableDatabase();
   	 		ContentValues values = DataUtils.initData(paramBean);
   	 		long i =0;//result:Long类型数据
   	 		//依据uid字段查询，返回查询到的数据个数
   	 		Cursor cursor = db.query(TABLE_NAME, null, "uid = ?", new String[]{""+paramBean.getUid()}, null, null, null);
   	 		i = cursor.getCount();
	   	 	cursor.close();
			if (i > 0) {//若查询到的数据个数大于0，更新数据表记录
				i = db.update(TABLE_NAME, values, "uid = ?", new String[]{""+paramBean.getUid()});
			} else {//否则插入数据表记录
				i = db.insert(TABLE_NAME, null, values);
			}
			db.close();
			// update returns the affected row count and insert returns -1 on failure, so only a
			// failed insert or an exception gives false here.
			if (i >= 0) {
				flag = true;
			} else {
				flag = false;
			}
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
   	 	return flag;
   }

	/**
	 *  依据手机号查找信息
	 * @param aCon
	 * @param mobile
	 * @return
     */
	public static UserMsg selectBeanByMobile(Context aCon,String mobile){
		UserMsg bean = null;//定义一个UserMsg;
		try {
			SQLiteDatabase db = new DbHelper(aCon).getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, "mobile = ?", new String[]{mobile}, null, null, null);
			// When several rows share the mobile number, each replaces the previous bean, so the
			// last row returned wins; the result is null when none match.
			while (cursor.moveToNext()) { //将光标移至下一个
				bean = new UserMsg();
				DataUtils.getValue(cursor, bean);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  bean;
	}
}
