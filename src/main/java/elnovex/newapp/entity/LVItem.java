/*
 * Row model for a list view: a text plus a selection flag that the adapter reads to mark the
 * chosen row.
 */
package elnovex.newapp.entity;

/**
 * listView item对象bean
 * 
 */
public class LVItem {
	private String text;

	private boolean ifChoose; // 选择状态flag

	/**
	 * The no-arg form leaves text null and ifChoose false by Java defaults.
	 */
	public LVItem() {

	}

	public LVItem(String text) {
		this.text = text;

		this.ifChoose = false;
	}

	public LVItem(String text, boolean ifChoose) {
		this.text = text;
		this.ifChoose = ifChoose;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isIfChoose() {
		return ifChoose;
	}

	public void setIfChoose(boolean ifChoose) {
		this.ifChoose = ifChoose;
	}

}
