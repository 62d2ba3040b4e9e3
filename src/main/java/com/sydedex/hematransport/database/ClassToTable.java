/*
 * Builds or widens SQLite tables from Java classes, which it finds by name through reflection.
 * initData prefixes a package to each simple name and passes the list on. For each class,
 * getColAndAtr refills the shared parallel lists col and atr from the declared fields. The table
 * named after the class's simple name then either gains any missing columns or is created from
 * getSql. Because col and atr hold only the current class, getColAndAtr must run before checkTable
 * or getSql, and calls on one instance must not overlap. SQL failures are logged rather than
 * thrown, so later classes are still processed.
 */
package com.sydedex.hematransport.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * a tool to change class to table
 */
public class ClassToTable {

    private ArrayList<String> col = new ArrayList<String>();

    private ArrayList<String> atr = new ArrayList<String>();

    private SQLiteDatabase db;

    /**
     * Constructor
     *
     * @param database
     *            the opened database
     */
    public ClassToTable(SQLiteDatabase database) {
        db = database;
    }

    /**
     * Initialize the data of the class.
     *
     * @param packageName
     *            the package which class locate
     * @param classNameStr
     *            the names of classes
     */
    public void initData(String packageName, String[] classNameStr) {
        ArrayList<String> classNames = new ArrayList<String>();
        for (int i = 0; i < classNameStr.length; i++) {
            classNames.add(packageName + classNameStr[i]);
        }
        allchangeClassToTable(classNames);
    }

    /**
     * change class list to tables
     *
     * @param className
     */
    public void allchangeClassToTable(List<String> className) {
        // Null or empty input logs an error and creates nothing.
        if (className == null || className.size() == 0) {
            Log.e("ClassToTable", "批量实现转换异常:表为空");
            return;
        } else {
            for (int i = 0; i < className.size(); i++) {
                changeClassToTable(className.get(i));
            }
        }
    }

    /**
     * change class to a table
     *
     * @param className
     *            the class whose table you want to create
     * @summary check for table exist or not,and then execute
     */
    private void changeClassToTable(String className) {
        getColAndAtr(className);
        // cutString also serves for table names: com.a.AreaBean becomes AreaBean.
        String tableName = cutString(className);
        try {
            if (tabIsExist(tableName)) {
                checkTable(tableName);
            } else {

                try {
                    db.execSQL(getSql(tableName));
                } catch (SQLException e) {
                    Log.e("ClassToTable", "表" + tableName + "创建异常");
                }
            }

        } catch (Exception e) {
            Log.e("ClassToTable", "db打开异常");
        }
    }

    private void checkTable(String tableName) {
        // Only the column names of the result are used, so this works on an empty table too.
        final String sql = "select * from " + tableName + ";";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                return;
            }

            // checkTable only adds columns: a field removed from the class leaves its column in
            // place, and a changed type is not applied.
            for (int i = 0; i < col.size(); i++) {
                if (cursor.getColumnIndex(col.get(i)) == -1) {

                    final String alterSql = "alter table " + tableName
                            + " add column " + col.get(i) + " " + atr.get(i)
                            + ";";
                    db.execSQL(alterSql);
                    Log.d("ClassToTable", "表" + tableName + "添加列" + col.get(i));
                }
            }
        } catch (SQLException e) {
            Log.e("ClassToTable", "表" + tableName + "校验异常");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * add the col to the table you need
     *
     * @param col
     *            : col's name adding
     * @param atr
     *            : col's type adding
     * @param tableName
     *            : the name of table
     */
    public void addCol(String col, String atr, String tableName) {
        // A failing statement, such as adding a column that already exists, is logged and not
        // thrown.
        String sql = "alter table " + tableName + " add column " + col + " "
                + atr + ";";
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            Log.e("ClassToTable", "表" + tableName + "校验异常");
        }
    }

    /**
     * create createSql string
     *
     * @param tableName
     */
    private String getSql(String tableName) {
        String sql = "";
        // With no columns, for example when the class was not found, the empty string is returned.
        if (col.size() != 0 && atr.size() != 0) {
            StringBuilder sb = new StringBuilder("create table " + tableName
                    + "( ");
            for (int i = 0; i < col.size(); i++) {
                if (col.equals("serialVersionUID")) {

                } else {
                    // A field named id or uid becomes an integer primary key; for fields int id
                    // and String name in class T, the result is create table T( id integer PRIMARY
                    // KEY,name TEXT);.
                    if (col.get(i).equals("id") || col.get(i).equals("uid")) {
                        sb.append(col.get(i) + " " + "integer PRIMARY KEY,");
                    } else {
                        sb.append(col.get(i) + " " + atr.get(i) + ",");
                    }
                }
            }
            // Drops the comma after the last column.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(");");
            sql = sb.toString();
        }

        return sql;
    }

    /**
     * get all cols,attributions from class
     *
     * @param className
     */
    private void getColAndAtr(String className) {
        Class<?> classType = null;
        col.clear();
        atr.clear();
        try {
            classType = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // No columns: the class is skipped and the other tables are still made.
            Log.e("ClassToTable", "类" + className + "不存在");
            return;
        }

        Field[] fields = classType.getDeclaredFields();

        for (int i = 0; i < fields.length; i++) {
            // Field.toString gives modifiers, type and qualified name separated by spaces, e.g.
            // private java.lang.String a.b.C.name; only fields with exactly one modifier split
            // into three parts, so static final fields and fields without modifiers add no column.
            String[] typeOrName = fields[i].toString().split(" ");
            if (typeOrName.length == 3) {
                col.add(cutString(typeOrName[2]));
                atr.add(cutString(typeOrName[1]));
            }
        }
    }

    /**
     * Keeps the text after the last dot, then maps String to TEXT and Geometry, byte[] or Point to
     * BLOB; other types such as int or long pass through as the SQLite type name.
     */
    private String cutString(String name) {
        String type;
        int start = name.lastIndexOf(".");
        type = name.substring(start + 1, name.length());
        if (type.equals("String")) {
            type = "TEXT";
        } else if (type.equals("Geometry") || type.equals("byte[]")
                || type.equals("Point")) {
            type = "BLOB";
        }
        return type;
    }

    /**
     * check the table exist or not
     *
     * @param tabName
     *            the table name
     * @return true if exists,false otherwise
     */
    private boolean tabIsExist(String tabName) {
        boolean result = false;
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Passing the name through cutString reduces a dotted name to its last part before it
            // is matched in sqlite_master.
            String sql = "select tbl_name from sqlite_master where type =" + "'table'" + " and name ='"
                    + cutString(tabName.trim()) + "'";
            // Any error leaves the result false, so a failed check is treated as a missing table.
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() == 0) {
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void dropTable(String tabName) {
        // Errors, including a missing table, are ignored.
        String sql = "drop table " + tabName + ";";
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
        }
    }

    /**
     * close database
     */
    public void close() {
        // The database is closed here, so this instance cannot run further statements.
        db.close();
        col.clear();
        atr.clear();

    }

}
