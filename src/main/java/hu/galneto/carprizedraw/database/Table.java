package hu.galneto.carprizedraw.database;

/**
 * The columns of the draws table, in the order a full-row query (SELECT *) returns them.
 */
public enum Table {

	COLUMN_NUMBER("number", 0),
	COLUMN_MESSAGE("message", 1),
	COLUMN_RESULT("result", 2),
	COLUMN_LAST_DRAW("last_draw", 3),
	COLUMN_LAST_QUERY_TIME("last_query_time", 4),
	COLUMN_COMMENT("comment", 5);

	private final String name;
	private final int index;

	private Table(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}
}
