/*
 * Lets the user browse device storage, pick an Excel file and hand the chosen .xls file back to
 * the calling screen. initData collects the mounted storage roots, falling back to the external
 * storage directory. showFileList then shows either those roots or the contents of the last
 * directory in filePathList, which works as a stack of entered directories. A click pushes a
 * directory, pops it on the leading back row, rejects .xlsx with a toast, or returns the file as
 * extra "file" with result code 0. The back key pops the stack and closes the screen once it is
 * empty.
 */
package cn.jalmerel.qytxl.importexcel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.jalmerel.qytxl.BaseActivity;
import cn.jalmerel.qytxl.R;
import cn.jalmerel.qytxl.util.StorageInfo;
import cn.jalmerel.qytxl.util.StorageUtils;
import cn.jalmerel.qytxl.view.HeaderLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件浏览器 可以选择xls xlsx格式的文件
 * 
 */
public class BroserExcelFileActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private HeaderLayout mHeaderLayout;
	private ListView mListView;

	private List<File> fileRootList;

	/**
	 * Stack of entered directories; when it is empty the storage roots are shown.
	 */
	private List<File> filePathList;
	/**
	 * Entries currently listed, in row order, not counting the back row.
	 */
	private List<File> fileNameList;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_import_broserexcelfile);

		mHeaderLayout = (HeaderLayout) findViewById(R.id.activity_header);
		mListView = (ListView) findViewById(R.id.lvFileList);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);

		mHeaderLayout.setTitle("文件浏览器");
	}

	/**
	 * 通过mount命令的输出获取fat/fuse类型的挂载路径
	 */
	public static List<File> getALLMemoryFile() {
		// Runs "mount" and keeps the second space-separated column of lines containing "fat" or
		// "fuse", skipping lines with "secure" or "asec". The paths are joined with "*" and then
		// split back apart. Any exception makes the method return null.
		List<File> list = null;
		Process process = null;
		try {
			list = new ArrayList<File>();
			process = Runtime.getRuntime().exec("mount");
			String mount = "";
			String str;
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			while ((str = reader.readLine()) != null) {
				if (str.contains("secure"))
					continue;
				if (str.contains("asec"))
					continue;
				if (str.contains("fat")) {
					String columns[] = str.split(" ");
					if (columns != null && columns.length > 1) {
						mount = mount.concat(columns[1] + "*");
					}
				} else if (str.contains("fuse")) {
					String columns[] = str.split(" ");
					if (columns != null && columns.length > 1) {
						mount = mount.concat(columns[1] + "*");
					}
				}
			}
			String[] paths = mount.split("\\*");
			for (String path : paths) {
				File file = new File(path);
				list.add(file);
			}
		} catch (Exception e) {
			list = null;
		} finally {
			// Ends the process and closes its streams, and with them the reader.
			if (process != null)
				process.destroy();
		}

		return list;
	}

	@Override
	protected void initData() {
		List<StorageInfo> listStorageInfos = StorageUtils
				.listAvaliableStorage(this);
		fileRootList = new ArrayList<File>();
		for (StorageInfo storageInfo : listStorageInfos) {
			// Only volumes reported as mounted become roots.
			if (storageInfo.isMounted()) {
				fileRootList.add(new File(storageInfo.path));
			}
		}
		// 如果无法以以上方式获得存储路径，则使用外部存储根目录
		if (fileRootList == null || fileRootList.size() == 0) {
			System.out.println("文件列表为空");
		    
            fileRootList = new ArrayList<File>();
            File path = Environment.getExternalStorageDirectory();
            fileRootList.add(path);
		}

		filePathList = new ArrayList<File>();
		fileNameList = new ArrayList<File>();
		// Passing null shows the root level without pushing anything.
		intoFileList(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 如果当前是层级结构，则选择第一行时，当前再退一个层级
		if (filePathList.size() > 0) {
			if (position == 0) {
				removeFileList();
				return;
			}
			position--;
		}

		File file = fileNameList.get(position);

		if (file.isDirectory()) {
			intoFileList(file);
		} else if (file.getName().toLowerCase().endsWith(".xlsx")) {
			// The .xlsx file is listed but refused, and the screen stays open.
			showCustomToast("当前版本仅支持excel2003，请将该文件转化为2003版本后再进行导入");
		} else {
			// 如果是xls文件格式，则返回到调用页面，选择了这个文件
			Intent intent = new Intent();
			intent.putExtra("file", file);
			setResult(0, intent);
			finish();
		}
	}

	/**
	 * 移除到上级路径
	 */
	private void removeFileList() {
		// The guard lets this run at root level, where it only redraws the roots.
		if (filePathList.size() > 0) {
			filePathList.remove(filePathList.size() - 1);
		}
		showFileList();
	}


	/**
	 * 点击目录进入
	 * 
	 * @param intoFile
	 *            打开目录，如果为空则打开根目录
	 */
	private void intoFileList(File intoFile) {
		if (intoFile != null) {
			filePathList.add(intoFile);
		}
		showFileList();
	}

	/**
	 * 展示某个层级目录或者文件
	 */
	private void showFileList() {
		fileNameList.clear();

		if (filePathList.size() > 0) {
			File lastFile = filePathList.get(filePathList.size() - 1);
			// listFiles returns null for a path that is not a readable directory, which is treated
			// as empty.
			File[] curFiles = lastFile.listFiles();
			if (curFiles == null) {
				curFiles = new File[0];
			}
			// 做文件筛选处理，放入当前控制的list中
			if (curFiles.length > 0) {
				for (File file : curFiles) {
					if (isValidFileOrDir(file)) {
						fileNameList.add(file);
					}
				}
			}
			if (fileNameList.size() == 0) {
				showCustomToast("当前文件夹为空！", Toast.LENGTH_SHORT);
			}
		} else {
			for (File file : fileRootList) {
				fileNameList.add(file);
			}
		}
		// 放入listview进行数据的展示
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// The back row has only a title and comes first, matching the offset in onItemClick.
		if (filePathList.size() > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", "返回上级目录..");
			list.add(map);
		}
		for (File file : fileNameList) {
			if (isValidFileOrDir(file)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("title", file.getName());

				if (file.isDirectory()) {
					map.put("img", R.drawable.ic_folder);
				} else {
					map.put("img", R.drawable.ic_excel);
				}
				list.add(map);
			}
		}

		// Keys "title" and "img" bind by position to R.id.title and R.id.img in each row layout.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.listitem_filelist, new String[] { "title", "img" },
				new int[] { R.id.title, R.id.img });
		mListView.setAdapter(adapter);
	}

	@SuppressLint("DefaultLocale")
	private boolean isValidFileOrDir(File file) {
		// Accepts existing directories and existing files whose lowercased name ends in .xls or
		// .xlsx; "Book.XLS" passes and "data.csv" fails.
		boolean isVaild = false;
		if (file.exists()) {
			String fileName = file.getName().toLowerCase();

			if (file.isDirectory()) {
				isVaild = true;
			} else if (fileName.endsWith(".xls")
					|| fileName.endsWith(".xlsx")) {
				isVaild = true;
			}

		}

		return isVaild;
	}

	@Override
	public void onBackPressed() {
		// Back walks up one level; only at root level does it close the screen.
		if (filePathList.size() > 0) {
			removeFileList();
		} else {
			super.onBackPressed();
		}
	}

}
