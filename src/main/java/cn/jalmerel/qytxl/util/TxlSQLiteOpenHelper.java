/*
 * Creates the local SQLite database txl.db at schema version 1 with three tables: import records,
 * users linked to an import by ImportInfoId, and per-user field rows linked to a user by UserId.
 * SQLiteOpenHelper runs onCreate only when the database does not yet exist. onUpgrade is empty, so
 * raising the version number leaves existing tables as they are.
 */
package cn.jalmerel.qytxl.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TxlSQLiteOpenHelper extends SQLiteOpenHelper {

	public TxlSQLiteOpenHelper(Context context) {
		super(context, "txl.db", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder strSQL = new StringBuilder();
		strSQL.append("create table tb_ImportInfo (");
		strSQL.append("ImportInfoId integer PRIMARY KEY autoincrement,");
		strSQL.append("FileName text,");
		strSQL.append("ImportItemCount integer,");
		strSQL.append("createdateint integer, ");
		// SQLite fills createdate with the local insert time when no value is given; createdateint
		// has no default.
		strSQL.append("[createdate] datetime default (datetime('now', 'localtime'))");
		strSQL.append(")");
		db.execSQL(strSQL.toString());
		strSQL = new StringBuilder();
		strSQL.append("create table tb_User (");
		strSQL.append("UserId integer PRIMARY KEY autoincrement,");
		strSQL.append("ImportInfoId integer,");
		strSQL.append("UserName text,");
		strSQL.append("UserNamePinYin text ,");
		strSQL.append("PinYinShouZiMu text,");
		strSQL.append("BumenName text,");
		strSQL.append("DianHuaHaoMa text,");
		strSQL.append("UserOrder integer,");
		strSQL.append("Usertype integer");
		strSQL.append(")");
		db.execSQL(strSQL.toString());
		strSQL = new StringBuilder();
		// tb_UserInfo has no primary key, so one UserId can own any number of field rows,
		// duplicates included.
		strSQL.append("create table tb_UserInfo (");
		strSQL.append("UserId integer,");
		strSQL.append("FiledName text,");
		strSQL.append("FiledType integer,");
		strSQL.append("FiledOrder intger,");
		strSQL.append("FiledContent text");
		strSQL.append(")");
		db.execSQL(strSQL.toString());
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
