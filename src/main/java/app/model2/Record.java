/*
 * Value holder pairing a name with an offset and a length.
 */
package app.model2;

public class Record {

	public String name = "";
	public int offset = -1;
	public int length = -1;

	public Record(String name, int offset, int length) {
		this.name = name;
		this.offset = offset;
		this.length = length;
	}

}
