/*
 * Wraps a JSON response string from an HTTP call into typed fields: msg as an error code, msgbox
 * as a message, plus optional paging data, content text, an extra JSON object and a list array.
 * The constructor does all the parsing once. Getters then read the stored values, and setters let
 * callers overwrite them. An empty input or any parse failure sets msg to 1 with a fixed message
 * instead of throwing.
 */
package cn.jalmerel.qytxl.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {
	public HttpResult(String httpResult) {
		System.out.println(httpResult);
		// Only the exact empty string takes this branch; whitespace-only text goes to the parser
		// and fails there.
		if ("".equals(httpResult))
		{
			msg = 1;
			msgbox = "请求数据出错";
		}
		else
		{
			try {
				JSONObject jsonObject = new JSONObject(httpResult);
				// msg and msgbox are required. If either key is absent or has the wrong type,
				// getInt/getString throw JSONException and the catch sets both to the parse-error
				// values, even if msg was already read.
				msg = jsonObject.getInt("msg");
				msgbox = jsonObject.getString("msgbox");
				// Optional keys are read only when present and not JSON null. Otherwise the page
				// numbers stay 0 and the other fields stay null. A present key of the wrong type
				// still throws, but fields set before it keep their values.
				if(!jsonObject.isNull("CurPage"))
					CurPage = jsonObject.getInt("CurPage");
				if(!jsonObject.isNull("PageCount"))
					PageCount = jsonObject.getInt("PageCount");
				if(!jsonObject.isNull("PageHtml"))
					PageHtml = jsonObject.getString("PageHtml");
				if(!jsonObject.isNull("Content"))
					Content = jsonObject.getString("Content");
				if(!jsonObject.isNull("otherContent"))
					otherContent = jsonObject.getJSONObject("otherContent");
				if(!jsonObject.isNull("PageContent"))
					list = jsonObject.getJSONArray("PageContent");
			} catch (JSONException e) {
				msg = 1;
				msgbox = "解析数据出错";
			}
		}
	}

	/*
	 * 错误代码
	 */
	private int msg;

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}

	/*
	 * 提示消息
	 */
	private String msgbox;

	public String getMsgbox() {
		return msgbox;
	}

	public void setMsgbox(String msgbox) {
		this.msgbox = msgbox;
	}

	/*
	 * 当前页
	 */
	private int CurPage;

	public int getCurPage() {
		return CurPage;
	}

	public void setCurPage(int curPage) {
		CurPage = curPage;
	}

	/*
	 * 总页数
	 */
	private int PageCount;

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	/*
	 * 页码Html
	 */
	private String PageHtml;

	public String getPageHtml() {
		return PageHtml;
	}

	public void setPageHtml(String pageHtml) {
		PageHtml = pageHtml;
	}

	/*
	 * 内容
	 */
	private String Content;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/*
	 * 其他内容,JSON格式
	 */
	private JSONObject otherContent;

	public JSONObject getOtherContent() {
		return otherContent;
	}

	public void setOtherContent(JSONObject otherContent) {
		this.otherContent = otherContent;
	}

	/*
	 * 列表数据JSONArray
	 */
	private JSONArray list;

	public JSONArray getList() {
		return list;
	}

	public void setList(JSONArray list) {
		this.list = list;
	}

}
