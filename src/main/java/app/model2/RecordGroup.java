package app.model2;

import java.util.ArrayList;

/**
 * The records argument is dropped, so the length field is not derived from any records.
 */
public class RecordGroup {

	public int groupId = -1;
	public String title = "";
	public ArrayList<Record> records = null;;
	public int length = -1;

	// The records list passed in is not kept; records always starts out null.
	public RecordGroup(int groupId, String title, ArrayList<Record> records,
			int length) {
		super();
		this.groupId = groupId;
		this.title = title;
		this.records = null;
		this.length = length;
	}

}
