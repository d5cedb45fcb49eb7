/*
 * Holds the outcome of reading or checking spreadsheet data: a message, the column or group it
 * concerns, and a numeric kind. ModelExcelDatas sets the kind to 10 for a read failure, 1 for a
 * column lacking a title and 2 for group checks.
 */
package cn.jalmerel.qytxl.model;

public class ModelExcelErrInfo {
    public String ErrMessage;
    public int ErrColIndex;
    public int ErrGroupIndex;
    public int ErrType;
    
    
    public String getErrMessage() {
        return ErrMessage;
    }
    public void setErrMessage(String errMessage) {
        ErrMessage = errMessage;
    }
    public int getErrColIndex() {
        return ErrColIndex;
    }
    public void setErrColIndex(int errColIndex) {
        ErrColIndex = errColIndex;
    }
    public int getErrGroupIndex() {
        return ErrGroupIndex;
    }
    public void setErrGroupIndex(int errGroupIndex) {
        ErrGroupIndex = errGroupIndex;
    }
    public int getErrType() {
        return ErrType;
    }
    public void setErrType(int errType) {
        ErrType = errType;
    }
    
    
}
