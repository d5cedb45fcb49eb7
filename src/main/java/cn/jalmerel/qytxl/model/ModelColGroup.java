package cn.jalmerel.qytxl.model;

import java.util.ArrayList;

/**
 * The columns of one group, addressed by their zero-based index within the group.
 */
public class ModelColGroup {
	public ArrayList<ModelColInfo> ColInfoArr = new ArrayList<ModelColInfo>();

	public ArrayList<ModelColInfo> getColInfoArr() {
		return ColInfoArr;
	}

	public void setColInfoArr(ArrayList<ModelColInfo> colInfoArr) {
		ColInfoArr = colInfoArr;
	}

	public void AddColInfo(ModelColInfo colInfo) {
		this.ColInfoArr.add(colInfo);
	}

	/**
	 * Throws IndexOutOfBoundsException when colIndex is beyond the columns added so far.
	 */
	public ModelColInfo GetColInfo(int colIndex) {
		return this.ColInfoArr.get(colIndex);
	}
}
