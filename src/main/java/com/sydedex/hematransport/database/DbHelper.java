package com.sydedex.hematransport.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on devices that already have the database.
     */
    private static final int VERSION = 2;//数据库版本号
    private static final String DBNAME = "hematransport"; //数据库名

    /**
     * 带参构造函数
     * @param context
     * @param name
     * @param factory
     * @param version--表示版本号
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public DbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DbHelper(Context context) {
        this(context, DBNAME, VERSION);//直接通过DBNAME,VERSION数据库存在则打开，不存在则new一个
    }
    
    /**
     * 创建数据表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        onRefresh(db);//数据库首次创建时执行创建表操作
    }

    /**
     *  创建出来后数据库以版本号管理，版本号增加数据库升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Does the same table refresh as first creation, whatever the old and new version numbers
        // are.
        onRefresh(db);
    }
    
    //表更新方法
    public void onRefresh(SQLiteDatabase db) {
        ClassToTable classToTable = new ClassToTable(db); //初始化表
        //声明包名和表名
        String[] classNameStr = { "UserMsg",  "AreaBean", "TankBean", "MediumBean"};
        // Each table name must be the simple name of a class in this package. The DB_ classes use
        // these same names as TABLE_NAME.
        String packageName = "com.sydedex.hematransport.bean.";
        //拼接完整类名
        ArrayList<String> classNames = new ArrayList<String>();
        for (int i = 0; i < classNameStr.length; i++) {
            classNames.add(packageName + classNameStr[i]);
        }
        // A failure here is logged and rethrown, so the open fails and is not recorded as done;
        // the next open tries again.
        try {
            classToTable.allchangeClassToTable(classNames);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
