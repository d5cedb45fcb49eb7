/*
 * Tallies the classified types of one column's cells, then picks a single type for the column.
 * CheckCellDataType is called per cell; it lets ModelCellData classify the cell and then bumps the
 * matching counter. ConfirmCellDataTye is called once the cells are counted; it turns the counts
 * into ratios and sets both the Auto and User types. The User type starts equal to the Auto one
 * and can be changed through its setter.
 */
package cn.jalmerel.qytxl.model;

public class ModelColInfo {
	public int CountXingmin = 0;
	public int CountBumen = 0;
	public int CountDianhua = 0;
	public int CountXuhao = 0;
	public int CountQita = 0;
	public int CountKong = 0;

	public String TitleNameForAuto = "";
	public String TitleNameForUser = "";

	/**
	 * Both start as Kong, which stays in place until ConfirmCellDataTye runs.
	 */
	public ModelCellData.ModelExcelCellDataType ModelExcelCellDataTypeAuto = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeKong;
	public ModelCellData.ModelExcelCellDataType ModelExcelCellDataTypeUser = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeKong;

	public int getCountXingmin() {
		return CountXingmin;
	}

	public void setCountXingmin(int countXingmin) {
		CountXingmin = countXingmin;
	}

	public int getCountBumen() {
		return CountBumen;
	}

	public void setCountBumen(int countBumen) {
		CountBumen = countBumen;
	}

	public int getCountDianhua() {
		return CountDianhua;
	}

	public void setCountDianhua(int countDianhua) {
		CountDianhua = countDianhua;
	}

	public int getCountXuhao() {
		return CountXuhao;
	}

	public void setCountXuhao(int countXuhao) {
		CountXuhao = countXuhao;
	}

	public int getCountQita() {
		return CountQita;
	}

	public void setCountQita(int countQita) {
		CountQita = countQita;
	}

	public int getCountKong() {
		return CountKong;
	}

	public void setCountKong(int countKong) {
		CountKong = countKong;
	}

	public String getTitleNameForAuto() {
		return TitleNameForAuto;
	}

	public void setTitleNameForAuto(String titleNameForAuto) {
		TitleNameForAuto = titleNameForAuto;
	}

	public String getTitleNameForUser() {
		return TitleNameForUser;
	}

	public void setTitleNameForUser(String titleNameForUser) {
		TitleNameForUser = titleNameForUser;
	}

	public ModelCellData.ModelExcelCellDataType getModelExcelCellDataTypeAuto() {
		return ModelExcelCellDataTypeAuto;
	}

	public void setModelExcelCellDataTypeAuto(ModelCellData.ModelExcelCellDataType modelExcelCellDataTypeAuto) {
		ModelExcelCellDataTypeAuto = modelExcelCellDataTypeAuto;
	}

	public ModelCellData.ModelExcelCellDataType getModelExcelCellDataTypeUser() {
		return ModelExcelCellDataTypeUser;
	}

	public void setModelExcelCellDataTypeUser(ModelCellData.ModelExcelCellDataType modelExcelCellDataTypeUser) {
		ModelExcelCellDataTypeUser = modelExcelCellDataTypeUser;
	}

	/**
	 * PreCellData is passed through so the cell can be classified against the one before it. Each
	 * call adds one to the counter for the resulting type, so calling it twice for the same cell
	 * counts it twice.
	 */
	public void CheckCellDataType(ModelCellData CellData, ModelCellData PreCellData) {
		CellData.CheckCellDataType(PreCellData);
		switch (CellData.getCellDataType()) {
			case ModelExcelCellDataTypeXingmin:
				this.CountXingmin += 1;
				break;
			case ModelExcelCellDataTypeBumen:
				this.CountBumen += 1;
				break;
			case ModelExcelCellDataTypeDianhua:
				this.CountDianhua += 1;
				break;
			case ModelExcelCellDataTypeXuhao:
				this.CountXuhao += 1;
				break;
			case ModelExcelCellDataTypeQita:
				this.CountQita += 1;
				break;
			case ModelExcelCellDataTypeKong:
				this.CountKong += 1;
				break;
		}
	}

	public void ConfirmCellDataTye() {
		// The total is a float so the ratios below are fractional. Kong cells are left out of it,
		// so empty cells do not dilute the ratios.
		float TotalCount = 0;
		TotalCount += this.CountXingmin;
		TotalCount += this.CountBumen;
		TotalCount += this.CountDianhua;
		TotalCount += this.CountXuhao;
		TotalCount += this.CountQita;
		//计算
		if (TotalCount == 0) {
			// Reached when the column had no cells or every counted cell was Kong.
			this.ModelExcelCellDataTypeAuto = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeKong;
			this.ModelExcelCellDataTypeUser = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeKong;
		} else if ((CountXuhao / TotalCount) > (1.0 / 3.0)) {
			//判断为序号列
			this.ModelExcelCellDataTypeAuto = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeXuhao;
			// The tests run in a fixed order and the first match wins: Xuhao above 1/3, then
			// Dianhua above 2/3, Bumen above 0.1, then Xingmin above 0.8.
			this.ModelExcelCellDataTypeUser = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeXuhao;
		} else if ((CountDianhua / TotalCount) > (2.0 / 3.0)) {
			//判断为电话列
			this.ModelExcelCellDataTypeAuto = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeDianhua;
			this.ModelExcelCellDataTypeUser = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeDianhua;
		} else if ((CountBumen / TotalCount) > 0.1) {
			//判断为部门列
			this.ModelExcelCellDataTypeAuto = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeBumen;
			// Bumen is tested before Xingmin and with a low bar. So 8 Xingmin and 2 Bumen give 0.2
			// > 0.1 and pick Bumen, while 19 Xingmin and 1 Bumen give 0.05, and then 0.95 > 0.8
			// picks Xingmin.
			this.ModelExcelCellDataTypeUser = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeBumen;
		} else if ((CountXingmin / TotalCount) > 0.8) {
			//判断为姓名列
			this.ModelExcelCellDataTypeAuto = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeXingmin;
			this.ModelExcelCellDataTypeUser = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeXingmin;
		} else {
			// Reached when no ratio clears its bar. For example, 7 Xingmin and 3 Dianhua give 0.7
			// and 0.3; with no Qita cells, the column falls to Kong even though its cells are not
			// empty.
			if (this.CountQita > 0) {
				//其他列
				this.ModelExcelCellDataTypeAuto = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeQita;
				this.ModelExcelCellDataTypeUser = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeQita;
			} else {
				//空列
				this.ModelExcelCellDataTypeAuto = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeKong;
				this.ModelExcelCellDataTypeUser = ModelCellData.ModelExcelCellDataType.ModelExcelCellDataTypeKong;
			}
		}
	}
}
