/*
 * Stores and reads tb_ImportInfo rows, each recording one batch import of contacts with its file
 * name, item count and time. Every method opens its own writable database through
 * TxlSQLiteOpenHelper and closes it before returning, so no connection is shared between calls.
 * SaveData must run first on a new record, because it fills ImportInfoId, which ResetUserCount,
 * DeleteData and IsRepeatImport use to find the batch and its tb_User rows. ResetUserCount gets
 * its count from ModelUser.GetUserCount. DeleteData removes the batch and then clears dependent
 * contact rows in tb_User and tb_UserInfo.
 */
package cn.jalmerel.qytxl.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jalmerel.qytxl.util.TxlSQLiteOpenHelper;
import cn.jalmerel.qytxl.util.UIUtils;

import java.util.ArrayList;
import java.util.Date;

/*
 * 通讯录批量导入信息
 */
public class ModelImportInfo {

    public int ImportInfoId;
    public int ImportItemCount;
    public String FileName;
    public Date datetime;


    public int getImportInfoId() {
        return ImportInfoId;
    }

    public void setImportInfoId(int importInfoId) {
        ImportInfoId = importInfoId;
    }

    public int getImportItemCount() {
        return ImportItemCount;
    }

    public void setImportItemCount(int importItemCount) {
        ImportItemCount = importItemCount;
    }

    public Date getDatetime() {
        return datetime;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }


    /**
     * The cursor must be positioned on a tb_ImportInfo row; columns are looked up by name.
     */
    public static ModelImportInfo initWithResult(Cursor cursor)
    {
        ModelImportInfo modelImportInfo = new ModelImportInfo();
        modelImportInfo.setImportInfoId(cursor.getInt(cursor.getColumnIndex("ImportInfoId")));
        modelImportInfo.setImportItemCount(cursor.getInt(cursor.getColumnIndex("ImportItemCount")));
        modelImportInfo.setFileName(cursor.getString(cursor.getColumnIndex("FileName")));
        // Uses the millisecond createdateint column when the cursor reports it at an index above
        // zero; otherwise the text createdate is parsed with the minute pattern.
        if(cursor.getColumnIndex("createdateint") > 0)
            modelImportInfo.setDatetime(new Date(cursor.getLong(cursor.getColumnIndex("createdateint"))));
        else
            modelImportInfo.setDatetime(UIUtils.getDate(cursor.getString(cursor.getColumnIndex("createdate")), "yyyy-MM-dd HH:mm"));
        return modelImportInfo;
    }

    public boolean SaveData(Context context)
    {
        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();
        // createdate is formatted from the datetime field, while createdateint is the clock at the
        // moment of saving, so the two stored times can differ.
        db.execSQL("insert into tb_ImportInfo(ImportItemCount,FileName,createdate,createdateint) values(?,?,?,?)",
                new Object[]{this.ImportItemCount, this.FileName, UIUtils.getDateStr(this.datetime, "yyyy-MM-dd HH:mm:ss"), System.currentTimeMillis()});

        // The new row's id is taken as the largest ImportInfoId in the table; the aggregate
        // returns a single row, so the loop sets it once.
        Cursor cursor = db.rawQuery("select max(ImportInfoId) maxvalue from tb_ImportInfo" , null);
        while (cursor.moveToNext()) {
            this.setImportInfoId(cursor.getInt(cursor.getColumnIndex("maxvalue")));
        }
        cursor.close();
        db.close();
        // Returns true on every path that reaches this line.
        return true;
    }

    public void ResetUserCount(Context context)
    {
        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();
        // The stored count is replaced by the number of tb_User rows that currently carry this
        // batch id.
        this.ImportItemCount = ModelUser.GetUserCount(this.ImportInfoId, context);
        db.execSQL("update tb_ImportInfo set ImportItemCount = ? where ImportInfoId = ?",
                new Object[]{this.ImportItemCount, this.ImportInfoId});
        db.close();
    }

    public void DeleteData(Context context) {
        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();
        db.execSQL("delete from tb_ImportInfo where ImportInfoId = ?",
                new Object[]{this.ImportInfoId});
        // Runs after the batch row is gone, so users of this batch become orphans and are removed,
        // along with any other users whose batch no longer exists.
        db.execSQL("delete from tb_User where ImportInfoId not in (select ImportInfoId from tb_ImportInfo)");
        // Must follow the tb_User delete: the details of the users just removed only become
        // orphans once those users are gone.
        db.execSQL("delete from tb_UserInfo where UserId not in (select UserId from tb_User)");
        db.close();
    }

    public boolean IsRepeatImport(int ImportInfoId, int importCount, Context context)
    {
        boolean isRepeat = false;
        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();

        // Users of both batches are grouped by name and department; each group holding more than
        // one row counts once, so repeatCount is the number of duplicated name and department
        // pairs.
        Cursor cursor = db.rawQuery("select count(*) repeatCount from (" +
                "select 1 from tb_User where ImportInfoId=? or ImportInfoId=? " +
                "GROUP BY UserName,BumenName having count(*)>1" +
                ")", new String[]{"" + ImportInfoId, "" + this.ImportInfoId});

        // Integer division sets the threshold: importCount 5 gives 2, so 3 or more duplicated
        // pairs mark a repeat; importCount 1 gives 0, so a single duplicate is enough.
        if(cursor.moveToNext() && (importCount / 2) < cursor.getInt(cursor.getColumnIndex("repeatCount")))
        {//批量导入中有超过一半的数据已经存在时，就不允许了
            isRepeat = true;
        }
        cursor.close();
        db.close();
        return isRepeat;
    }

    public static ArrayList<ModelImportInfo> Query(Context context)
    {
        ArrayList<ModelImportInfo> QueryResult = new ArrayList<ModelImportInfo>();

        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();

        // createdate is stored as text in year-month-day hour:minute:second form, which sorts in
        // time order.
        Cursor cursor = db.rawQuery
                ("select * from tb_ImportInfo order by createdate" , null);

        while (cursor.moveToNext()) {
            QueryResult.add(ModelImportInfo.initWithResult(cursor));
        }
        cursor.close();
        db.close();

        return QueryResult;
    }

}
