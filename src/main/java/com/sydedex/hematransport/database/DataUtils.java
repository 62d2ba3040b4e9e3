/*
 * Maps plain bean objects to SQLite rows by reflection: initData reads each declared field through
 * its getter into ContentValues keyed by the field name, and getValue copies cursor columns back
 * into the fields of the same name. insertData and updateData open the database through DbHelper,
 * build values with initData and report success as a boolean. A bean's field names must therefore
 * match its table's column names, and the class name passed in is used directly as the table name.
 */
package com.sydedex.hematransport.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

public class DataUtils {

    /**
     * 从数据表读取数据--为实体类字段赋值
     * @param mCursor
     * @param obj
     */
	@SuppressLint("UseValueOf")
	public static void getValue(Cursor mCursor,Object obj ) {
        //将实体类中字段都拿出来
        Field[] fields = obj.getClass().getDeclaredFields();
        // Only fields declared on the object's own class are visited, so inherited fields are not
        // filled.
        for(Field field:fields){
        	field.setAccessible(true);//修改字段可见性，使得不论Field对象具体是什么，都可以使用set方法
            Class<?> type = field.getType();
            try {
                //在数据库表中查找实体类对应字段数据
            	int index = mCursor.getColumnIndex(field.getName());
            	// A field with no column of the same name is left unchanged and keeps whatever
            	// value the bean already had.
            	if(index > -1){//如果存在对应字段
            		if( type == int.class ){//原始数据类型
            		    field.setInt(obj, mCursor.getInt(index));
            		}else if( type == Integer.class ){//非原始数据类型
            		    field.set(obj, new Integer(mCursor.getInt(index)));
                    }else
                    if( type == float.class ){
                        field.setFloat(obj, mCursor.getFloat(index));
                    }else if( type == Float.class ){
                        field.set(obj, new Float(mCursor.getFloat(index)));
                    }else if( type == short.class ){
                        field.setShort(obj, mCursor.getShort(index));
                    }else if( type == Short.class ){
                        field.set(obj, new Short(mCursor.getShort(index)));
                    }else if( type == long.class ){
                        field.setLong(obj, mCursor.getLong(index));
                    }else if( type == Long.class ){
                        field.set(obj, new Long(mCursor.getLong(index)));
                    }else if( type == double.class ){
                        field.setDouble(obj, mCursor.getDouble(index));
                    }else if( type == Double.class ){
                        field.set(obj, new Double(mCursor.getDouble(index)));
                    }else if( type == boolean.class ){
                    	// The text "true" or "false", in any letter case, or 1 or 0 as initData stores
                    	// a Boolean, sets the field. Null, empty, "null" or any other text leaves the
                    	// field unchanged.
                    	String booleanValue = mCursor.getString(index);
                    	if(booleanValue != null  && !"".equals(booleanValue)  && !"null".equalsIgnoreCase(booleanValue)) {
                    		if("true".equalsIgnoreCase(booleanValue) || "1".equals(booleanValue)) {
                    			field.setBoolean(obj, true);
                    		}else if("false".equalsIgnoreCase(booleanValue) || "0".equals(booleanValue)) {
                    			field.setBoolean(obj, false);
                    		}
                    	}
                        
                    }else if( type == Boolean.class ){
                    	String booleanValue = mCursor.getString(index);
                    	if(booleanValue != null  && !"".equals(booleanValue)   && !"null".equalsIgnoreCase(booleanValue)) {
                    		if("true".equalsIgnoreCase(booleanValue) || "1".equals(booleanValue)) {
                    			field.set(obj, new Boolean(true));
                    		}else if("false".equalsIgnoreCase(booleanValue) || "0".equals(booleanValue)) {
                    			field.set(obj, new Boolean(false));
                    		}
                    	}
                    }else if( type == String.class ){
                        field.set(obj, mCursor.getString(index));
                    }else if( type == byte[].class || type == Byte[].class){
                        // Fields of any other type, such as Date, are skipped even when the column
                        // exists, so a Date that initData stored as text is not read back.
                        field.set(obj, mCursor.getBlob(index));
                    }
            	}
            } catch (IllegalArgumentException e) {
                // A failed set on one field is printed and the loop goes on with the next field.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
	 
    
	/**
	 * 依据反射，将对象的属性转换为数据表记录字段并插入
	 * @param aCon
	 * @param className
	 * @param paramBean
	 * @return
	 */
	public static boolean insertData(Context aCon, String className, Object paramBean) {
        boolean flag = false;//true:插入/更新成功 false:插入/更新失败
        // Locking on the class serializes concurrent insertData calls in this process; the other
        // methods here do not take this lock.
        synchronized (DataUtils.class) {
	   	 	try {
	   	 		SQLiteDatabase db = new DbHelper(aCon).getWritableDatabase();
	   	 		ContentValues values = initData(paramBean);
				long rowId = db.insert(className, null, values);//数据表同名的表名，字段值字段
				db.close();
				// insert returns the new row id or -1 on failure, so only a positive id counts as
				// success; an exception also leaves the result false.
				if (rowId > 0) {
					flag = true;
				} else {
					flag = false;
				}
	   		} catch (Exception e) {
	   		}
		}
   	 	return flag;
   }
    
    /**
     * 依据反射，将对象的属性转换为数据表字段
     * @param paramBean
     */
    public static ContentValues initData(Object paramBean) {
        //将实体类中字段都拿出来
        Field[] fields = paramBean.getClass().getDeclaredFields();
        //声明数据表字段集合
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {//循环实体类字段
                Class<?> type = field.getType();//去对应字段类型
                // The getter name is "get" plus the field name with its first letter upper-cased,
                // so field "uid" is read through getUid(); boolean fields are read through get,
                // not is.
                String mGetMethodName = field.getName();//首字母大写
                mGetMethodName=mGetMethodName.replaceFirst(
                		mGetMethodName.substring(0, 1), mGetMethodName.substring(0, 1).toUpperCase());
                String mgetMethod ="get"+mGetMethodName;
                // A missing getter throws, and the outer catch ends the loop, so the returned
                // values then hold only the fields handled before that one.
                Method mGet = paramBean.getClass().getMethod(mgetMethod);//得到实体类字段GET方法
                if(type == String.class ) {//根据字段数据类型决定存入数据类型
                	String value = (String) mGet.invoke(paramBean);//依据字段get方法拿到字段值
                	// Null values are left out, so an insert uses the column default and an update
                	// leaves that column as it is.
                	if (value != null) {//若字段值不为空
                		values.put(field.getName(), value);//存入数据集合
                	} 
                } 
                
                if( type == Long.class || type == long.class) {
                	Long value = (Long) mGet.invoke(paramBean);
                	if (value != null) {
                		values.put(field.getName(), value);
                	} 
                }else 
                if(type == Integer.class || type == int.class) {
                	Integer value = (Integer) mGet.invoke(paramBean);
                	// An int or Integer field named exactly "ID" is never written, leaving that
                	// column to the database; a field named "id" is written.
                	if (value != null && !field.getName().equals("ID")) {
                		values.put(field.getName(), value);
                	} 
                }else 
                if(type == float.class || type == Float.class) {
                	Float value = (Float) mGet.invoke(paramBean);
                	if (value != null) {
                		values.put(field.getName(), value);
                	}
                } else 
                if(type == double.class || type == Double.class) {
                	Double value = (Double) mGet.invoke(paramBean);
                	if (value != null) {
                		values.put(field.getName(), value);
                	}    
                } else 
                if(type == Boolean.class || type == boolean.class) {
                	Boolean value = (Boolean) mGet.invoke(paramBean);
                	if (value != null) {
                		values.put(field.getName(), value);
                	}
                } 
                
                // Only the primitive boolean type prints as "boolean"; wrapper and other class
                // types print with a "class " prefix and do not match here.
                if (field.getGenericType().toString().equals("boolean")) { 
         	        // 如果type是类类型，则前面包含"class "，后面跟类名 
         	        Boolean value = (Boolean) mGet.invoke(paramBean);
                	if (value != null) {
                		values.put(field.getName(), value);
                	} 
         	    }
                
                if(type == byte[].class || type == Byte[].class) {
                	byte[] value = (byte[]) mGet.invoke(paramBean);
                	if (value != null) {
                		values.put(field.getName(), value);
                	}
                }
                
                if(type == Date.class || type == java.sql.Date.class){
                	Date value = (Date) mGet.invoke(paramBean);
                	if (value != null) {
                		// Dates are stored as the text returned by toString().
                		values.put(field.getName(), value.toString());
                	}
                }
                
                if(type == Short.class || type == short.class) {
                	Short value = (Short) mGet.invoke(paramBean);
                	if (value != null) {
                		values.put(field.getName(), value);
                	}
                }
                
            }
        } catch (Exception e) {
            
        }
        return values;
    }

    /**
     * 数据表更新
     * @param aCon
     * @param className
     * @param paramBean
     * @param queryString
     * @param params
     * @param path
     * @return
     */
    public static boolean updateData(Context aCon, String className,Object paramBean,
			String queryString, String[] params, String path ) {
    	boolean flag = false;
    	try {
    		SQLiteDatabase db = new DbHelper(aCon).getWritableDatabase();
    		ContentValues values = initData(paramBean);
    		// The number of rows changed decides the result, so a where clause that matches
    		// nothing returns false just as a failure does.
    		long result = db.update(className, values, queryString, params);
    		db.close();
    		if (result > 0) {
    			flag = true;
    		} else {
    			flag = false;
    		}
    	} catch (Exception e) {
    		
    	}
    	return flag;

    }
}
