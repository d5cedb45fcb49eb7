/*
 * Holds one detail field of a contact, with its cell type, order, name and text, stored as a
 * tb_UserInfo row keyed by UserId. During import ModelUser collects these, sets UserId to the
 * newly saved user and then calls SaveData; initWithResult rebuilds them from rows that
 * ModelUser.LoadUserInfoData reads back. The type goes to the database as an integer through
 * getInt and comes back through ModelExcelCellDataType.getType.
 */
package cn.jalmerel.qytxl.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType;
import cn.jalmerel.qytxl.util.TxlSQLiteOpenHelper;

public class ModelUserInfo {

	public int UserId;//用户id
	public ModelExcelCellDataType FiledType;//数据类型
	public int FiledOrder;//顺序
	public String FiledName;//名称
	public String FiledContent;
	
	public int getUserId() {
		return UserId;
	}

	public void setUserId(int UserId) {
		this.UserId = UserId;
	}

	public ModelExcelCellDataType getFiledType() {
		return FiledType;
	}

	public void setFiledType(ModelExcelCellDataType FiledType) {
		this.FiledType = FiledType;
	}

	public int getFiledOrder() {
		return FiledOrder;
	}

	public void setFiledOrder(int FiledOrder) {
		this.FiledOrder = FiledOrder;
	}

	public String getFiledName() {
		return FiledName;
	}

	public void setFiledName(String FiledName) {
		this.FiledName = FiledName;
	}

	public String getFiledContent() {
		return FiledContent;
	}

	public void setFiledContent(String FiledContent) {
		this.FiledContent = FiledContent;
	}

	/**
	 * The cursor must be on a tb_UserInfo row; the stored integer type is mapped back to its enum
	 * value.
	 */
	public static ModelUserInfo initWithResult(Cursor cursor) {
		ModelUserInfo modelUserInfo = new ModelUserInfo();
		modelUserInfo.setUserId(cursor.getInt(cursor.getColumnIndex("UserId")));
		modelUserInfo.setFiledType(ModelExcelCellDataType.getType(cursor.getInt(cursor.getColumnIndex("FiledType"))));
		modelUserInfo.setFiledOrder(cursor.getInt(cursor.getColumnIndex("FiledOrder")));
		modelUserInfo.setFiledName(cursor.getString(cursor.getColumnIndex("FiledName")));
		modelUserInfo.setFiledContent(cursor.getString(cursor.getColumnIndex("FiledContent")));
		return modelUserInfo;
	}

	public void SaveData(Context context){
		TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
		SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();
		// UserId must already hold the owning user's id, and FiledType must be set because its
		// getInt result is what gets stored.
		db.execSQL("insert into tb_UserInfo(UserId,FiledName,FiledType,FiledOrder,FiledContent) values(?,?,?,?,?)",
				new Object[]{this.UserId,this.FiledName,this.FiledType.getInt(),this.FiledOrder,this.FiledContent});
		db.close();
	}
}
