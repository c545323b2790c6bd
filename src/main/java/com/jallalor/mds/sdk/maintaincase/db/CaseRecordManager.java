/*
 * Saves, deletes and looks up CaseRecordItem rows in the case.db database, version 1, through a
 * DbManager built once in the constructor from a DaoConfig. Every operation catches DbException,
 * prints the stack trace and continues, so the only error signal callers get is a null from the
 * lookup.
 */
package com.jallalor.mds.sdk.maintaincase.db;

import com.jallalor.mds.sdk.database.DbManager;
import com.jallalor.mds.sdk.database.exception.DbException;
import com.jallalor.mds.sdk.database.query.Selector;
import com.jallalor.mds.sdk.vin.DBUtils;

public class CaseRecordManager {

    private DbManager mDbManager;
    //数据库名称
    public final String DB_NAME_CASE_RECORD = "case.db";
    //表名称
    public static final String TABLE_NAME = "record";
    //数据库版本
    public static final int VERSION = 1;

    public CaseRecordManager() {
        DbManager.DaoConfig config = new DbManager.DaoConfig();
        config.setDbName(DB_NAME_CASE_RECORD);
        config.setDbVersion(VERSION);
        config.setPassword(getPwd());
        mDbManager = DBUtils.getManager(config);
    }

    private String getPwd() {
        return "";
    }

    private DbManager getDb() {
        return mDbManager;
    }

    public void deleteRecordChannel(CaseRecordItem item) {
        try {
            getDb().delete(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public CaseRecordItem getLastCaseRecord(String channel) {
        try {
            // No ordering is applied, so this returns whichever row with this channel the query
            // yields first, or null when none match or on error.
            Selector<CaseRecordItem> selector = getDb().selector(CaseRecordItem.class);
            selector.where("channel", " = ", channel);
            return selector.findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存记录
     */
    public void save(CaseRecordItem item) {
        try {
            getDb().save(item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
