/*
 * Mutable holder for one row, either a search hit or a saved address or offset, passed between the
 * store, the list adapters and the panels; unset fields keep Java's defaults of 0, null and false.
 */
package cn.garnelia.tools.data;

/**
 * 一条搜索结果或已保存的地址。type 0 为地址, 1 为偏移值。
 */
public class ResultData {
	/**
	 * Key the store hands back with each row; deleteResultData takes it to drop that one saved
	 * row.
	 */
	private int     id;
	private String  content;
	private String  value;
	private int     type;
	/**
	 * Selection mark: select-all sets it on every row, clear-all unsets it, and deleteValue
	 * removes the rows that carry it.
	 */
	private boolean ischeck;
	private boolean islock;
	private boolean isshow;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public boolean isIslock() {
		return islock;
	}

	public void setIslock(boolean islock) {
		this.islock = islock;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
}
