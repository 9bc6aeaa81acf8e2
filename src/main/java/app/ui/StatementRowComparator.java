/*
 * Orders rows by name using String.compareTo, which is case-sensitive; both arguments must be
 * CustomerRecord with a non-null name, and the constructor ignores its activity.
 */
package app.ui;

import com.mycompany.mycuteapp.StatementActivity;

import app.model.CustomerRecord;

import java.util.Comparator;

public class StatementRowComparator implements Comparator<Object>
{
	public StatementRowComparator(StatementActivity statementActivity) {
		
	}
	public int compare(Object a, Object b)
	{
						CustomerRecord o1 = (CustomerRecord) a;
						CustomerRecord o2 = (CustomerRecord) b;
						return o1.name.compareTo(o2.name);
	}
}
