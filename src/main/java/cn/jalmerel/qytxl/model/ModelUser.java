/*
 * Represents one contact from tb_User together with its detail fields from tb_UserInfo. During an
 * import, cells are fed one at a time to AddModelUserInfo, which picks the name, pinyin, first
 * letter, department and a preferred phone number; SaveData then inserts the user, reads back the
 * new UserId and hands it to each collected ModelUserInfo before saving it. Rows read back through
 * initWithResult have no details until LoadUserInfoData runs. The static methods search by
 * keyword, pinyin letters or phone number and count users per batch for ModelImportInfo. Each
 * method opens and closes its own database.
 */
package cn.jalmerel.qytxl.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType;
import cn.jalmerel.qytxl.util.HanZiToPinYin;
import cn.jalmerel.qytxl.util.StringUtil;
import cn.jalmerel.qytxl.util.TxlSQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 联系人信息表
 */
public class ModelUser {

    public int UserId;//用户id
    public int ImportInfoId;
    public int UserOrder;//用户顺序
    public int Usertype;//用户类型
    public String UserName;    //姓名
    public String UserNamePinYin;//姓名拼音
    public String PinYinShouZiMu;//姓名首字母
    public String BumenName;   //部门
    public String DianHuaHaoMa;//电话
    /**
     * Filled by AddModelUserInfo during import or by LoadUserInfoData when read back; SaveData
     * iterates it to save the details.
     */
    public ArrayList<ModelUserInfo> modelUserInfos;
    public boolean IsZimu = false; //是否显示字母分栏

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public int getImportInfoId() {
        return ImportInfoId;
    }

    public void setImportInfoId(int importInfoId) {
        ImportInfoId = importInfoId;
    }

    public int getUserOrder() {
        return UserOrder;
    }

    public void setUserOrder(int UserOrder) {
        this.UserOrder = UserOrder;

    }

    public int getUsertype() {
        return Usertype;
    }

    public void setUsertype(int Usertype) {
        this.Usertype = Usertype;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserNamePinYin() {
        return UserNamePinYin;
    }

    public void setUserNamePinYin(String UserNamePinYin) {
        this.UserNamePinYin = UserNamePinYin;
    }

    public String getPinYinShouZiMu() {
        // Returns an empty string rather than null when no first letter was set.
        return PinYinShouZiMu == null ? "" : PinYinShouZiMu;
    }

    public void setPinYinShouZiMu(String pinYinShouZiMu) {
        PinYinShouZiMu = pinYinShouZiMu;
    }

    public String getBumenName() {
        return BumenName;
    }

    public void setBumenName(String BumenName) {
        this.BumenName = BumenName;
    }

    public String getDianHuaHaoMa() {
        return DianHuaHaoMa;
    }

    public void setDianHuaHaoMa(String DianHuaHaoMa) {
        this.DianHuaHaoMa = DianHuaHaoMa;
    }

    /**
     * The cursor must be on a tb_User row; the detail list is left null, so LoadUserInfoData will
     * query it later.
     */
    public static ModelUser initWithResult(Cursor cursor) {
        ModelUser modelUser = new ModelUser();
        modelUser.setUserId(cursor.getInt(cursor.getColumnIndex("UserId")));
        modelUser.setImportInfoId(cursor.getInt(cursor.getColumnIndex("ImportInfoId")));
        modelUser.setUserOrder(cursor.getInt(cursor.getColumnIndex("UserOrder")));
        modelUser.setUsertype(cursor.getInt(cursor.getColumnIndex("Usertype")));
        modelUser.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
        modelUser.setUserNamePinYin(cursor.getString(cursor.getColumnIndex("UserNamePinYin")));
        modelUser.setPinYinShouZiMu(cursor.getString(cursor.getColumnIndex("PinYinShouZiMu")));
        modelUser.setBumenName(cursor.getString(cursor.getColumnIndex("BumenName")));
        modelUser.setDianHuaHaoMa(cursor.getString(cursor.getColumnIndex("DianHuaHaoMa")));
        return modelUser;
    }

    public boolean SaveData(Context context) {
        boolean result = false;

        // A user with no name or no phone number is not saved.
        if (!TextUtils.isEmpty(UserName) && !TextUtils.isEmpty(DianHuaHaoMa)) {
            TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
            SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();
            db.execSQL("insert into tb_User(ImportInfoId,UserOrder,Usertype,UserName,UserNamePinYin,PinYinShouZiMu,BumenName,DianHuaHaoMa) values(?,?,?,?,?,?,?,?)",
                    new Object[]{this.ImportInfoId, this.UserOrder, this.Usertype,this.UserName, this.UserNamePinYin, this.PinYinShouZiMu, this.BumenName,this.DianHuaHaoMa});
            // The new UserId is taken as the largest UserId in the table, read before any details
            // are written.
            Cursor cursor = db.rawQuery("select max(UserId) maxvalue from tb_User", null);
            while (cursor.moveToNext()) {
                this.setUserId(cursor.getInt(cursor.getColumnIndex("maxvalue")));
            }
            cursor.close();
            db.close();

            // Details are saved only after the user row exists and its id is known; each detail
            // opens its own connection in ModelUserInfo.SaveData.
            for (ModelUserInfo userInfo : this.modelUserInfos) {
                userInfo.setUserId(this.getUserId());
                userInfo.SaveData(context);
            }
            result = true;
        }
        return result;
    }

    public void AddModelUserInfo(ModelUserInfo userInfo) {
        // Cells of type Xuhao or Kong, and cells whose text is empty once spaces and newlines are
        // removed, are dropped without changing any field.
        if (userInfo.getFiledType() != ModelExcelCellDataType.ModelExcelCellDataTypeXuhao && userInfo.getFiledType() != ModelExcelCellDataType.ModelExcelCellDataTypeKong
                && userInfo.getFiledContent().replace(" ", "").replace("\n","").length() > 0)
        {
            if(userInfo.getFiledType() == ModelExcelCellDataType.ModelExcelCellDataTypeBumen)
            {
                // The department is stored with all spaces and newlines removed, in both the cell
                // and BumenName.
                userInfo.setFiledContent(userInfo.getFiledContent().replace(" ", "").replace("\n",""));//去掉科室中间的空格
                this.BumenName = userInfo.getFiledContent();
            }
            if(userInfo.getFiledType() == ModelExcelCellDataType.ModelExcelCellDataTypeXingmin){
                this.UserName = userInfo.getFiledContent();
                // PinYinShouZiMu is the first character of the pinyin; when the pinyin is empty it
                // keeps its earlier value.
                this.UserNamePinYin = HanZiToPinYin.getStringPinYin(this.UserName);//汉字转拼音
                if (this.UserNamePinYin.length() > 0)
                    this.PinYinShouZiMu = this.UserNamePinYin.substring(0, 1);

            }

            // Every kept cell, name and department cells included, passes through this choice: the
            // first content becomes the number, and it is replaced once, by the first later
            // content StringUtil.IsMobileNumberString accepts while the current one is not
            // accepted; after that the number stays.
            if (this.DianHuaHaoMa == null || this.DianHuaHaoMa == "") {//电话号码空时取第一个设置为电话号码
                 this.DianHuaHaoMa = userInfo.getFiledContent();
            } else {
                if (!StringUtil.IsMobileNumberString(this.DianHuaHaoMa)
                        && StringUtil.IsMobileNumberString(userInfo.getFiledContent())) { //如果原来的电话号码不是手机号码  新的是手机号码更新设置新的
                    this.DianHuaHaoMa = userInfo.getFiledContent();
                }
            }

            if (this.modelUserInfos == null)
                this.modelUserInfos = new ArrayList<ModelUserInfo>();
            this.modelUserInfos.add(userInfo);
        }
    }

    /**
     * 加载联系人详细信息
     *
     * @param context
     */
    public void LoadUserInfoData(Context context) {
        // Loads only when no list exists, so a list already built by AddModelUserInfo is kept as
        // it is.
        if (modelUserInfos == null) {
            TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
            SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();
            // Details come back in FiledOrder order.
            Cursor cursor = db.rawQuery("select * from tb_UserInfo where UserId=" + this.UserId + " order by FiledOrder", null);

            modelUserInfos = new ArrayList<ModelUserInfo>();
            while (cursor.moveToNext()) {
                ModelUserInfo userInfo = ModelUserInfo.initWithResult(cursor);
                modelUserInfos.add(userInfo);
            }
            cursor.close();
            db.close();
        }
    }

    /**
     * True only when this user is among the first 30 users ordered by pinyin.
     */
    public boolean IsCanShowUserInfo(Context context)
    {
        boolean IsCanShow = false;
        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select UserId from tb_User order by UserNamePinYin limit 30" , null);

        while (cursor.moveToNext()) {
            if(this.UserId == cursor.getInt(cursor.getColumnIndex("UserId")))
            {
                IsCanShow = true;
                break;
            }
        }
        cursor.close();
        db.close();

        return IsCanShow;
    }

    /**
     * Returns null when no row has this UserId.
     */
    public static ModelUser GetModel(int UserId,Context context)
    {
        ModelUser modelUser = null;
        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from tb_User where UserId=" + UserId, null);
        if (cursor.moveToNext()) {
            modelUser = ModelUser.initWithResult(cursor);

        }
        cursor.close();
        db.close();
        return modelUser;
    }


    /**
     * 关键字查询联系人
     *
     * @param keyword
     * @param context
     * @return
     */
    public static ArrayList<ModelUser> QueryUser(String keyword, Context context) {
        ArrayList<ModelUser> QueryResult = new ArrayList<ModelUser>();
        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();
        // The keyword is split on single spaces and every term must match, joined with and.
        // Example "zs 138": "zs" becomes pinyin pattern %z%s% or a detail containing zs; "138" is
        // letters-free, so it only matches detail text.
        String[] arrCondition = keyword.split(" ");
        String serchWhere = "";
        ArrayList<String> whereArgs = new ArrayList<String>();
        for (String item : arrCondition) {
            if (item != "") {
                if (serchWhere.length() > 0)
                    serchWhere += " and ";
                String zimuCondition = _GetZimuCondition(item);
                if (zimuCondition == "")
                    serchWhere += " UserId in (select UserId from tb_UserInfo where FiledContent like ?)";
                else
                    serchWhere += " ( UserNamePinYin like '" + zimuCondition + "' or UserId in (select UserId from tb_UserInfo where FiledContent like ?))";
                // Each term adds exactly one bound argument, matching the single placeholder its
                // clause contains; the doubled percent signs act as one wildcard each side.
                whereArgs.add("%%" + item + "%%");
            }
        }
        Cursor cursor = null;
        // With no terms every user is returned, in pinyin order.
        if (serchWhere == "")
            cursor = db.rawQuery("select * from tb_User order by UserNamePinYin" , null);
        else
            cursor = db.rawQuery("select * from tb_User where " + serchWhere + " order by UserNamePinYin" , whereArgs.toArray(new String[0]));

        while (cursor.moveToNext()) {
            ModelUser modelUser = ModelUser.initWithResult(cursor);
            QueryResult.add(modelUser);
        }
        cursor.close();
        db.close();
        return QueryResult;
    }

    public static ArrayList<ModelUser> QueryUserFromPhoneNum(String phoneNum,Context context)
    {
        ArrayList<ModelUser> QueryResult = new ArrayList<ModelUser>();
        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();

        String serchWhere = "";
        // A user matches when some detail contains the number or the number contains a detail, so
        // "+8613800000000" finds a stored "13800000000".
        serchWhere += " ( UserId in (select UserId from tb_UserInfo where FiledContent like ? or ? like '%%'||FiledContent||'%%'))";


        Cursor cursor = db.rawQuery("select * from tb_User where " + serchWhere + " order by UserNamePinYin" , new String[]{"%%" + phoneNum + "%%", phoneNum});

        while (cursor.moveToNext()) {
            ModelUser modelUser =ModelUser.initWithResult(cursor);
            QueryResult.add(modelUser);
        }
        cursor.close();
        db.close();
        return QueryResult;
    }


    public static int QueryUserCountFromPhoneNum(String phoneNum,Context context)
    {
        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();

        String serchWhere = "";
        // Unlike QueryUserFromPhoneNum, this counts only users with a detail exactly equal to the
        // number.
        serchWhere += "  UserId in (select UserId from tb_UserInfo where FiledContent = ?)";

        Cursor cursor = db.rawQuery("select count(*) usercount from tb_User where " + serchWhere, new String[]{phoneNum});
        int UserCount = 0;
        // count(*) yields one row, so the loop reads it once.
        while (cursor.moveToNext()) {
            UserCount = cursor.getInt(cursor.getColumnIndex("usercount"));
            break;
        }
        cursor.close();
        db.close();
        return UserCount;
    }

    /**
     * For a term made only of ASCII letters, returns each letter followed by a percent sign after
     * a leading one, e.g. "zs" gives "%z%s%", matching pinyin holding those letters in order with
     * anything between; otherwise returns an empty string.
     */
    public static String _GetZimuCondition(String str) {
        String regex = "^[A-Za-z]+$";
        if (str.matches(regex)) {
            String s = "%";
            for (int i = 0; i < str.length(); i++) {
                s += (str.charAt(i) + "%");
            }
            return s;
        } else
            return "";
    }

    /**
     * Counts the tb_User rows of one import batch; ModelImportInfo.ResetUserCount stores this
     * value.
     */
    public static int GetUserCount(int ImportInfoId,Context context)
    {
        int usercount = 0;
        TxlSQLiteOpenHelper txlSQLiteOpenHelper = new TxlSQLiteOpenHelper(context);
        SQLiteDatabase db = txlSQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select count(*) usercount from tb_User where ImportInfoId = ?",new String[]{""+ImportInfoId});

        while (cursor.moveToNext()) {
            usercount = cursor.getInt(cursor.getColumnIndex("usercount"));
        }
        cursor.close();
        db.close();
        return usercount;
    }

}
