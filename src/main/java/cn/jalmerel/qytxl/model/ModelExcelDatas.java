/*
 * Reads the first sheet of an Excel workbook through jxl into rows of cell records, filling each
 * merged cell with its range's top-left value and keeping only rows that hold some text.
 * _ExcelDataHandler then trims empty leading columns, banner rows and empty rows, builds one
 * ModelColInfo per column from all of its cells, and calls RecognizeExcelColGroup. That method
 * splits the columns into side-by-side groups by how their types repeat, and gives the columns
 * titles. CheckExcelData validates columns and groups into ErrInfo. The three lists are filled in
 * that order, so the index lookups need a finished read.
 */
package cn.jalmerel.qytxl.model;

import static cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeBumen;
import static cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeDianhua;
import static cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeQita;
import static cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeXingmin;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import cn.jalmerel.qytxl.model.ModelCellData.ModelExcelCellDataType;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;

public class ModelExcelDatas implements Serializable {

    /**
     * Rows kept from the sheet, top to bottom. A row is stored only when at least one cell has
     * text, so list positions can differ from the sheet row numbers held inside each
     * ModelCellData. Every row starts with the sheet's full column count, and the left trim
     * removes the same number of cells from each, so all rows stay equally wide.
     */
    public ArrayList<ArrayList<ModelCellData>> ExcelArrayDatas;
    /**
     * One entry per column of the trimmed table, in column order, so entry i here matches cell i
     * of every row.
     */
    public ArrayList<ModelColInfo> ExcelArrarColInfo;
    /**
     * Contiguous runs of columns, left to right. Their sizes add up to the column count, so a
     * group's first column is the sum of the sizes before it.
     */
    public ArrayList<ModelColGroup> ExcelArrColGroup;
    /**
     * A successful read leaves this untouched, so an error from an earlier failed read stays here
     * until CheckExcelData replaces it.
     */
    public ModelExcelErrInfo ErrInfo;
    
    public ArrayList<ArrayList<ModelCellData>> getExcelArrayDatas() {
        return ExcelArrayDatas;
    }

    public void setExcelArrayDatas(ArrayList<ArrayList<ModelCellData>> excelArrayDatas) {
        ExcelArrayDatas = excelArrayDatas;
    }

    public ArrayList<ModelColInfo> getExcelArrarColInfo() {
        return ExcelArrarColInfo;
    }

    public void setExcelArrarColInfo(ArrayList<ModelColInfo> excelArrarColInfo) {
        ExcelArrarColInfo = excelArrarColInfo;
    }

    public ArrayList<ModelColGroup> getExcelArrColGroup() {
        return ExcelArrColGroup;
    }

    public void setExcelArrColGroup(ArrayList<ModelColGroup> excelArrColGroup) {
        ExcelArrColGroup = excelArrColGroup;
    }

    public ModelExcelErrInfo getErrInfo() {
        return ErrInfo;
    }

    public void setErrInfo(ModelExcelErrInfo errInfo) {
        ErrInfo = errInfo;
    }


    /**
     * Wraps the path in a File and delegates, so a bad path is reported through ErrInfo like any
     * other read failure.
     */
    public void readExcelFileData(String pathString) {
        readExcelFileData(new File(pathString));
    }


    /**
     * Reads sheet 0 into ExcelArrayDatas and runs _ExcelDataHandler on it. A file that cannot be
     * read, or a sheet with no data (the handler throws), leaves ErrType 10 in ErrInfo.
     */
    public void readExcelFileData(File file) {
        try {
            System.gc();

            // Each read starts a fresh list and discards rows from any earlier read; the column
            // and group lists are rebuilt later by the handler.
            this.ExcelArrayDatas = new ArrayList<ArrayList<ModelCellData>>();
            Workbook book = Workbook.getWorkbook(file);
            
            Sheet sheet = book.getSheet(0);
            int totalRows = sheet.getRows();
            int totalCols = sheet.getColumns();
            // Merged ranges are fetched once and then scanned again for every cell, so the work
            // grows with cells times ranges.
            Range[] ranges = sheet.getMergedCells();

            for (int dataRowIndex = 0; dataRowIndex < totalRows; dataRowIndex++) {
                boolean isRowHaveData=false;
                ArrayList<ModelCellData> _excelRowData = new ArrayList<ModelCellData>();
                
                for (int dataColIndex = 0; dataColIndex < totalCols; dataColIndex++) {
                    int mergecount = 0;
                    int rowFirst = 0;
                    int rowLast = 0;
                    int colFirst = 0;
                    int colLast = 0;
                    // The first range that contains the cell wins. When none does, mergecount and
                    // the begin and end indexes all stay 0, which marks an unmerged cell.
                    for (Range range : ranges) {
                        if (dataRowIndex >= range.getTopLeft().getRow()
                                && dataRowIndex <= range.getBottomRight().getRow()
                                && dataColIndex >= range.getTopLeft().getColumn()
                                && dataColIndex <= range.getBottomRight().getColumn()) {

                            rowFirst = range.getTopLeft().getRow();
                            rowLast = range.getBottomRight().getRow();
                            colFirst = range.getTopLeft().getColumn();
                            colLast = range.getBottomRight().getColumn();
                            // The count is the number of cells the range covers: a range over rows
                            // 2 to 3 and columns 1 to 3 gives (3-2+1)*(3-1+1) = 6.
                            mergecount = ((range.getBottomRight().getRow() - range.getTopLeft().getRow()) + 1) * ((range.getBottomRight().getColumn() - range.getTopLeft().getColumn()) + 1);
                            break;
                        }
                    }

                    // getCell takes the column first, then the row.
                    String dataValue = sheet.getCell(dataColIndex, dataRowIndex).getContents();

                    // The top-left cell of a range keeps its own contents; only the other cells it
                    // covers are filled from it.
                    if (mergecount > 0 && (rowFirst != dataRowIndex || colFirst != dataColIndex)) //合并单元格，非第一个单元格，需要从对应的单元格中获取数据
                    {
                        boolean IsFindValue=false;
                        
                        // A horizontal merge has its top-left cell earlier in this same row, so
                        // the row being built is searched first.
                        for (ModelCellData modelCellData : _excelRowData) {
                            if(rowFirst==modelCellData.rowIndex
                                    &&colFirst==modelCellData.colIndex)
                            {
                                dataValue=modelCellData.cellValue;
                                IsFindValue=true;
                                break;
                            }
                            
                        }
                        if(!IsFindValue) //向前寻找
                        {
                             // A vertical merge points to an earlier kept row. If the top-left row
                             // was dropped for having no text, nothing matches and the cell keeps
                             // its own contents.
                             for (ArrayList<ModelCellData> modelCellDatas : ExcelArrayDatas) {
                                for (ModelCellData modelCellData : modelCellDatas) {
                                    if(rowFirst==modelCellData.rowIndex
                                            &&colFirst==modelCellData.colIndex)
                                    {
                                        dataValue=modelCellData.cellValue;
                                        IsFindValue=true;
                                        break;
                                    }
                                }
                                if(IsFindValue)
                                    break;
                            } 
                        }
                    }
                    // Cell records carry sheet coordinates and the merge span, not positions in
                    // the kept lists; the banner-row test later measures that span in sheet
                    // columns.
                    ModelCellData cellData = new ModelCellData(dataValue, dataRowIndex, dataColIndex, mergecount, rowFirst, colFirst, rowLast, colLast);
                    _excelRowData.add(cellData);

                    // Copied merge values count too, so a row whose only text comes from a merge
                    // above it is still kept.
                    if (!"".equals(dataValue)) //本行有不为空的数据
                        isRowHaveData=true;
                }
                if(isRowHaveData)
                    ExcelArrayDatas.add(_excelRowData);
            }

            book.close();
            
            System.gc();

            //开始处理数据
            _ExcelDataHandler();

        } catch (Exception e) {
            // Any exception lands here, both jxl's errors when opening the workbook and anything
            // thrown by _ExcelDataHandler, so the lists may be half built when ErrInfo is set.
            System.out.println(e);
            // ErrType 10 marks a read failure.
            ErrInfo=new ModelExcelErrInfo();
            ErrInfo.ErrType=10;
            ErrInfo.ErrMessage="读取excel文件出错";
        }
    }

    /**
     * Must run after the rows are read. It rewrites ExcelArrayDatas in place, then rebuilds
     * ExcelArrarColInfo and, through RecognizeExcelColGroup, ExcelArrColGroup.
     */
    public void _ExcelDataHandler() {
        //去掉左侧每行都为空的列
        while (this.ExcelArrayDatas.size() > 0) {
            // Only column 0 of each row is tested. When no row has text there, that column is
            // removed from every row and the test repeats on the new first column. Each kept row
            // has some text, so the loop stops before any row runs out of cells.
            boolean IsHaveData = false;
            int _rowIndex = 0;
            for (_rowIndex = 0; _rowIndex < ExcelArrayDatas.size(); _rowIndex++) {
                if (!"".equals(ExcelArrayDatas.get(_rowIndex).get(0).getCellValue())) {
                    IsHaveData = true;
                    break;
                }
            }
            
            if (IsHaveData) //有一个不是空的，则跳出循环
            {
                break;
            } else {
                for (_rowIndex = 0; _rowIndex < ExcelArrayDatas.size(); _rowIndex++) {
                     
                    ArrayList<ModelCellData> rowData = ExcelArrayDatas.get(_rowIndex);
                    rowData.remove(0);
                }
            }
        }
        // 删除全为空的行，以及第一个单元格横向合并了大部分列的行

        for (int rowIndex = this.ExcelArrayDatas.size() - 1; rowIndex >= 0; rowIndex--) {

            // Rows are walked from the bottom up, so removing one does not shift the rows still to
            // be visited.
            ArrayList<ModelCellData> rowData = ExcelArrayDatas.get(rowIndex);
            // Rows with fewer than two cells are kept as they are, without the banner or empty
            // tests.
            if (rowData.size() < 2)
                continue;

            ModelCellData cellData = rowData.get(0);
            // A row counts as a banner when its first cell is merged across at least three
            // quarters of the row width, using integer division. With 8 cells the threshold is 8 -
            // 8/4 = 6 columns; with 5 cells it is 5 - 1 = 4. The span is measured in sheet
            // columns, so the left trim does not change it.
            if (cellData.getMergeCount() > 0
                    && cellData.getMergeColLastIndex()
                            - cellData.getMergeColBeginIndex()
                            + 1 >= rowData.size()
                                    - rowData.size() / 4)
                {
                this.ExcelArrayDatas.remove(rowIndex);
                continue;
            }

            // A row is also dropped when every one of its cells is empty.
            boolean IsHaveData = false;
            for (int colIndex = 0; colIndex < rowData.size(); colIndex++) {
                ModelCellData cellData1 = rowData.get(colIndex);
                if (!"".equals(cellData1.getCellValue())) {
                    IsHaveData = true;
                    break;
                }
            }

            if (!IsHaveData) {
                this.ExcelArrayDatas.remove(rowIndex);
            }
        }

        // 处理每列的信息

        this.ExcelArrarColInfo = new ArrayList<ModelColInfo>();

        // The first remaining row sets the column count. All rows share that width, so indexing
        // each row by colIndex stays in range.
        ArrayList<ModelCellData> hearderRow = ExcelArrayDatas.get(0);
        for (int colIndex = 0; colIndex < hearderRow.size(); colIndex++) {
            ModelCellData PreData = null;
            ModelColInfo colInfo = new ModelColInfo();
            this.ExcelArrarColInfo.add(colInfo);

            for (int rowIndex = 0; rowIndex < this.ExcelArrayDatas.size(); rowIndex++) {

                ArrayList<ModelCellData> curRowData = ExcelArrayDatas.get(rowIndex);

                ModelCellData curData = curRowData.get(colIndex);

                // Each cell of the column is passed together with the cell above it, or with null
                // for the first row.
                colInfo.CheckCellDataType(curData, PreData);

                PreData = curData;

            }

            // Called once per column, only after every row's cell in that column has been passed
            // in.
            colInfo.ConfirmCellDataTye();
        }

        // Titles are worked out here too, since the argument is true.
        RecognizeExcelColGroup(true);
    }

    /**
     * Reads column types from ExcelArrarColInfo and rows from ExcelArrayDatas, so both must
     * already be built. A column opens a new group only when three things hold: the current group
     * already holds a Xingmin and a Dianhua column, the column's type equals the type of the
     * group's first column, and each type other than Kong and Qita in the current group is found
     * again from this column on. Example: types Xingmin, Dianhua, Xingmin, Dianhua give two groups
     * of two. At column 2 both flags are set, Xingmin equals the first type, and Xingmin then
     * Dianhua are found at columns 2 and 3.
     */
    public void RecognizeExcelColGroup(boolean IsHandlerTitle) {
        this.ExcelArrColGroup = new ArrayList<ModelColGroup>();

        ModelColGroup groupCur = new ModelColGroup();

        // These record whether the current group already has a Xingmin and a Dianhua column; until
        // both are set, no new group can open.
        boolean IsFirstHavePhone = false;
        boolean IsFirstHaveUserName = false;

        for (int colIndex = 0; colIndex < this.ExcelArrarColInfo.size(); colIndex++) {
            ModelColInfo colInfo = this.ExcelArrarColInfo.get(colIndex);

            boolean IsNewGroup = true;

            if (IsFirstHavePhone && IsFirstHaveUserName) {
                if (colInfo.getModelExcelCellDataTypeUser() == groupCur.GetColInfo(
                        0).getModelExcelCellDataTypeUser()) {
                    // groupNextColIndex is not reset between types, so each later type is searched
                    // from where the previous search stopped. This keeps the types in the current
                    // group's order.
                    int GroupColCount = groupCur.getColInfoArr().size();
                    int groupNextColIndex = 0;
                    ModelExcelCellDataType curHandlerDataType = ModelExcelCellDataType.ModelExcelCellDataTypeKong;

                    // The range is the current group's columns; matches are looked for from
                    // colIndex on.
                    for (int groupColIndex = colIndex - GroupColCount; groupColIndex < colIndex; groupColIndex++) {
                        ModelColInfo colInfoFirst = ExcelArrarColInfo.get(groupColIndex);
                        // A column whose type equals the one just searched is skipped, so a run
                        // such as two Dianhua columns is searched once.
                        if ((curHandlerDataType != colInfoFirst.getModelExcelCellDataTypeUser()) 
                                && colInfoFirst.getModelExcelCellDataTypeUser() != ModelExcelCellDataType.ModelExcelCellDataTypeKong
                                && colInfoFirst.getModelExcelCellDataTypeUser() != ModelExcelCellDataType.ModelExcelCellDataTypeQita) {
                            curHandlerDataType=colInfoFirst.getModelExcelCellDataTypeUser();
                            boolean IsMarchDataType = false;
                            while (groupNextColIndex + colIndex < ExcelArrarColInfo.size()) {
                                boolean IsBreakWhile = false;
                                ModelColInfo colInfoNext = ExcelArrarColInfo.get(groupNextColIndex + colIndex);

                                // Only the four listed types can match or stop the scan. A
                                // different one of them ends the search for this type, while Kong,
                                // Qita and any other type are stepped over.
                                switch (colInfoNext.getModelExcelCellDataTypeUser()) {
                                    case ModelExcelCellDataTypeXingmin:
                                    case ModelExcelCellDataTypeBumen:
                                    case ModelExcelCellDataTypeDianhua:
                                    case ModelExcelCellDataTypeXuhao:
                                        if (colInfoNext.getModelExcelCellDataTypeUser() == colInfoFirst.getModelExcelCellDataTypeUser()) {
                                            groupNextColIndex++;
                                            IsMarchDataType = true;
                                        } else {
                                            IsBreakWhile = true;
                                        }
                                        break;
                                    case ModelExcelCellDataTypeQita:
                                    case ModelExcelCellDataTypeKong:
                                        groupNextColIndex++;
                                        break;
                                    default:
                                        groupNextColIndex++;
                                        break;
                                }

                                if (IsBreakWhile) {
                                    break;
                                }
                            }

                            // If a type is not found again, the column stays in the current group
                            // and the remaining types are not checked.
                            if (!IsMarchDataType) {
                                IsNewGroup = false;
                                break;
                            }

                        }
                    }
                } else {
                    // A column whose type differs from the current group's first column always
                    // joins that group.
                    IsNewGroup = false;
                }
            } else {
                IsNewGroup = false;
            }

            if (colInfo.getModelExcelCellDataTypeUser() == ModelExcelCellDataTypeXingmin) {
                IsFirstHaveUserName = true;
            }

            if (colInfo.getModelExcelCellDataTypeUser() == ModelExcelCellDataTypeDianhua) {
                IsFirstHavePhone = true;
            }

            // A new group's flags start from the column it opens with.
            if (IsNewGroup) {
                groupCur = new ModelColGroup();
                IsFirstHaveUserName = colInfo.getModelExcelCellDataTypeUser() == ModelExcelCellDataTypeXingmin;
                IsFirstHavePhone = colInfo.getModelExcelCellDataTypeUser() == ModelExcelCellDataTypeDianhua;
            }

            // A group is added to the list just before its first column, so the first group is
            // added at column 0, and an empty ExcelArrarColInfo yields no groups.
            if (groupCur.getColInfoArr().size() == 0) {
                ExcelArrColGroup.add(groupCur);
            }

            groupCur.AddColInfo(colInfo);
        }

        // 尝试处理标题

        if (IsHandlerTitle) {
            for (int groupIndex = 0; groupIndex < this.ExcelArrColGroup.size(); groupIndex++) {
                int rowType = 0;
                int rowIndex = 0;
                // Looks at the first 5 rows, or all rows if fewer, for one that is not empty.
                for (rowIndex = 0; rowIndex < 5 && rowIndex < this.ExcelArrayDatas.size(); rowIndex++) {
                    rowType = GetRowType(rowIndex, groupIndex);
                    if (rowType > 0) {
                        break;
                    }

                }

                // When the loop stopped at a row with a positive type, rowIndex still points at
                // that row. If no row was positive, rowType is 0 and the inheritance branch runs.
                // Type 1 means the row supplies this group's titles.
                if (rowType == 1) {
                    ModelColGroup group = ExcelArrColGroup.get(groupIndex);

                    int colBeginIndex = GetGroupBeginColIndex(groupIndex);

                    for (int colIndex = colBeginIndex; colIndex < group.getColInfoArr().size() + colBeginIndex; colIndex++) {
                        ModelColInfo colInfo = this.getExcelArrarColInfo().get(colIndex);
                        String colTitle = this.GetCellData(rowIndex, colIndex)
                                .getCellValue();

                        // Spaces and line breaks are removed, so a title wrapped over several
                        // lines in its cell becomes one unbroken string.
                        colTitle = colTitle.replace(" ", "").replace("\n", "");

                        colInfo.TitleNameForAuto = colTitle;
                        // The user title starts as a copy of the detected title.
                        colInfo.TitleNameForUser = colInfo.TitleNameForAuto;
                    }
                } else {
                    //没有找到标题，则进行标题继承判断

                    if (groupIndex > 0) {
                        // Groups are handled left to right, so the previous group already has its
                        // titles, either read from its own row or inherited in turn.
                        int preIndexBegin = GetGroupBeginColIndex(groupIndex - 1);
                        int curIndexBegin = GetGroupBeginColIndex(groupIndex);

                        ModelColGroup curGroup = ExcelArrColGroup.get(groupIndex);
                        ModelColGroup preGroup = ExcelArrColGroup.get(groupIndex - 1);

                        int preIndex = 0;
                        int curIndex = 0;
                        ModelExcelCellDataType preType = ModelExcelCellDataType.ModelExcelCellDataTypeKong;
                        // Walks both groups' columns in order and copies titles between columns of
                        // equal type. Example: previous Xingmin, Dianhua and current Xingmin,
                        // Xingmin, Dianhua. Xingmin matches, the second current Xingmin repeats
                        // the matched type and is skipped, and then Dianhua matches.
                        while (preIndex < preGroup.ColInfoArr.size()
                                && curIndex < curGroup.ColInfoArr.size()) {
                            ModelColInfo colInfoCur = ExcelArrarColInfo
                                    .get(curIndexBegin + curIndex);
                            ModelColInfo colInfoPre = ExcelArrarColInfo
                                    .get(preIndexBegin + preIndex);

                            if (colInfoCur.ModelExcelCellDataTypeUser == colInfoPre.ModelExcelCellDataTypeUser) {
                                colInfoCur.TitleNameForUser = colInfoPre.TitleNameForUser;
                                colInfoCur.TitleNameForAuto = colInfoPre.TitleNameForAuto;
                                preType = colInfoPre.ModelExcelCellDataTypeUser;
                                curIndex++;
                                preIndex++;
                                continue;
                            }

                            if (preType == colInfoCur.ModelExcelCellDataTypeUser) {
                                curIndex++;
                                continue;
                            }

                            if (preType == colInfoPre.ModelExcelCellDataTypeUser) {
                                preIndex++;
                                continue;
                            }

                            // Kong and Qita columns are skipped, the previous group's first, so
                            // they never take part in a match.
                            if (colInfoPre.ModelExcelCellDataTypeUser == ModelExcelCellDataType.ModelExcelCellDataTypeKong
                                    || colInfoPre.ModelExcelCellDataTypeUser == ModelExcelCellDataType.ModelExcelCellDataTypeQita) {
                                preIndex++;
                                continue;
                            }

                            if (colInfoCur.ModelExcelCellDataTypeUser == ModelExcelCellDataType.ModelExcelCellDataTypeKong
                                    || colInfoCur.ModelExcelCellDataTypeUser == ModelExcelCellDataType.ModelExcelCellDataTypeQita) {
                                curIndex++;
                                continue;
                            }

                            // No rule applied, so the previous group's column is passed over while
                            // the current column keeps looking further along the previous group.
                            preIndex++;
                        }
                    }
                }
            }
        }

    }

    /**
     * 获取分组的起始列索引
     * @param groupIndex
     * @return 分组第一列的列索引
     */
    public int GetGroupBeginColIndex(int groupIndex) {
        // With groups of 3 and 4 columns this gives 0 for group 0, 3 for group 1 and 7 for group
        // 2; any index above the group count throws from ArrayList.get.
        int beginIndex = 0;
        for (int i = 0; i < groupIndex; i++) {
            ModelColGroup group = ExcelArrColGroup.get(i);
            beginIndex += group.getColInfoArr().size();
        }

        return beginIndex;
    }

    /**
     * Counts the groups that end at or before colIndex. With groups of 3 and 4 columns, colIndex 5
     * gives 1 (5 >= 3, 5 < 7), and colIndex 7 or more gives 2, one past the last group.
     */
    public int GetGroupIndexFromColIndex(int colIndex) {
        int groupIndex = 0;
        int colcount=0;
        
        for(ModelColGroup group:ExcelArrColGroup)
        {
            colcount+=group.getColInfoArr().size();
            if(colIndex>=colcount)
                groupIndex++;
        }
        
        return groupIndex;
    }
    
    /**
     * rowIndex is a position in ExcelArrayDatas, not a sheet row. A row past the kept rows returns
     * null, while a column past the row width, or a negative index, throws from ArrayList.get.
     */
    public ModelCellData GetCellData(int rowIndex, int colIndex) {
        ModelCellData data = null;

        if (rowIndex >= this.ExcelArrayDatas.size()) {
            data = null;
        } else {
            ArrayList<ModelCellData> rowData = ExcelArrayDatas.get(rowIndex);
            data = rowData.get(colIndex);
        }

        return data;
    }

    public ModelColInfo GetColInfo(int colIndex) {
        return ExcelArrarColInfo.get(colIndex);
    }

    public ModelColGroup GetColGroup(int groupIndex) {
        return ExcelArrColGroup.get(groupIndex);
    }

    /**
     * Checks columns and then groups, and stops at the first problem, returning false with ErrInfo
     * describing it. A fresh ErrInfo replaces any earlier one.
     */
    public boolean CheckExcelData() {
        boolean isOk = false;
        this.ErrInfo = new ModelExcelErrInfo();
        this.ErrInfo.setErrMessage("");

        // 检查重要列是否设置了标题
        for (int colIndex = 0; colIndex < ExcelArrarColInfo.size(); colIndex++) {
            ModelColInfo colInfo = ExcelArrarColInfo.get(colIndex);

            // Only Bumen, Dianhua and Qita columns need a title; columns of other types, Xingmin
            // included, may have an empty one.
            if (
                (    (colInfo.getModelExcelCellDataTypeUser() == ModelExcelCellDataTypeBumen
                    || colInfo.getModelExcelCellDataTypeUser() == ModelExcelCellDataTypeDianhua
                    || colInfo.getModelExcelCellDataTypeUser() == ModelExcelCellDataTypeQita
                    )
                )
                && "".equals(colInfo.getTitleNameForUser())) {
                this.ErrInfo.setErrType(1);
                this.ErrInfo.setErrColIndex(colIndex);
                this.ErrInfo
                        .setErrMessage("第"
                                + (colIndex + 1)
                                + "列数据类型为"
                                + ModelCellData
                                        .GetModelExcelDataTitle(colInfo
                                                .getModelExcelCellDataTypeUser())
                                + "，必须设置标题才能继续");
                return isOk;
            }
        }

        // 检查每组的正确性
        for (int groupIndex = 0; groupIndex < ExcelArrColGroup.size(); groupIndex++) {

            // ErrType and ErrGroupIndex are set before each group is checked. After a successful
            // check, ErrType is therefore 2, with the last group's index and an empty message,
            // whenever there is a group; only the return value marks success.
            this.ErrInfo.setErrType(2);
            this.ErrInfo.setErrGroupIndex(groupIndex);
            int nameCount = 0;
            int dianhuaCount = 0;

            ModelColGroup groupInfo = ExcelArrColGroup.get(groupIndex);
            for (ModelColInfo colInfo : groupInfo.ColInfoArr) {
                if (colInfo.ModelExcelCellDataTypeUser == ModelExcelCellDataTypeDianhua)
                    dianhuaCount++;

                if (colInfo.ModelExcelCellDataTypeUser == ModelExcelCellDataTypeXingmin)
                    nameCount++;
            }

            // Each group needs exactly one Xingmin column and at least one Dianhua column; other
            // types are not counted.
            if (nameCount == 0) {
                this.ErrInfo.ErrMessage = "第" + (groupIndex + 1) + "分组中没有姓名列，请检查";
                return isOk;
            }

            if (nameCount > 1) {
                this.ErrInfo.ErrMessage = "第" + (groupIndex + 1) + "分组中有多个姓名列，请检查";
                return isOk;
            }

            if (dianhuaCount == 0) {
                this.ErrInfo.ErrMessage = "第" + (groupIndex + 1) + "分组中没有电话列，请检查";
                return isOk;
            }

        }

        isOk = true;
        return isOk;
    }

    /**
     * Counts one entry per group per kept row, title rows included: 3 groups over 20 rows give 60.
     */
    public int GetExcelDataCount() {
        return ExcelArrColGroup.size() * this.ExcelArrayDatas.size();
    }

    public int GetExcelRowCount() {
        return this.ExcelArrayDatas.size();
    }

    public int GetExcelGroupCount() {
        return this.ExcelArrColGroup.size();
    }

    /**
     * 获取某行某组的信息
     * @param rowIndex
     * @param groupIndex
     * @return 0 不包含数据，一般是空行，1标题行，2 数据行
     */
    public int GetRowType(int rowIndex, int groupIndex) {

        // Starts as 1, a title row, and changes only when at most one cell is marked as a title.
        int rowType=1;
        int biaoTiCount = 0;
        int dianhuaCount = 0;
        int xingmingCount = 0;
        int kongCount = 0;

        int colBeginIndex = 0;
        ModelColGroup modelGroup;
        for (int group = 0; group < groupIndex; group++) {
            modelGroup = ExcelArrColGroup.get(group);
            colBeginIndex += modelGroup.ColInfoArr.size();
        }

        modelGroup = ExcelArrColGroup.get(groupIndex);
        ArrayList<ModelCellData> rowData = ExcelArrayDatas.get(rowIndex);
        // Cells are classified in priority order: Kong first, then the title mark. Only cells that
        // are neither add to the Dianhua and Xingmin counts.
        for (int groupColIndex = 0; groupColIndex < modelGroup.ColInfoArr.size(); groupColIndex++) {
            ModelCellData cellData = rowData.get(groupColIndex
                    + colBeginIndex);
            if (cellData.cellDataType == ModelExcelCellDataType.ModelExcelCellDataTypeKong) {
                kongCount++;
            } else if (cellData.cellDataIsTitle) {
                biaoTiCount++;
            } else {
                if (cellData.cellDataType == ModelExcelCellDataType.ModelExcelCellDataTypeDianhua)
                    dianhuaCount++;

                if (cellData.cellDataType == ModelExcelCellDataType.ModelExcelCellDataTypeXingmin)
                    xingmingCount++;
            }
        }

        // With at most one title cell, a row holding both a Dianhua and a Xingmin cell is data
        // (2). Otherwise, when at least half the columns are Kong, rounded down, it is empty (0):
        // for 5 columns two Kong cells are enough, since 5/2 = 2. Anything else stays a title row,
        // including every row with two or more title cells.
        if (biaoTiCount <=1)
        {
            
            if(dianhuaCount>0&&xingmingCount>0)
                rowType=2;
            else if (kongCount >= modelGroup.ColInfoArr.size() / 2) {
                rowType = 0;
            }    
        }

        return rowType;
    }

    /**
     * Returns the group whose columns include colIndex: with groups of 3 and 4, colIndex 5 gives
     * 1. A negative index, or one past the last column, gives 0 here, unlike
     * GetGroupIndexFromColIndex.
     */
    public int GetColIndexOfGroupIndex(int colIndex)
    {
        int TotalColCount = 0;
        int groupIndex = 0;
        for (groupIndex = 0; groupIndex < ExcelArrColGroup.size(); groupIndex++) {
            ModelColGroup group = ExcelArrColGroup.get(groupIndex);
            TotalColCount += group.getColInfoArr().size();
            if(colIndex<TotalColCount)
                return groupIndex;
        }
        
        return 0;
    }

}
