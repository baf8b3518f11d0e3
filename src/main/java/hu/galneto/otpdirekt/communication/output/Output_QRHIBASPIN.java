package hu.galneto.otpdirekt.communication.output;

import java.util.ArrayList;
import java.util.List;

/** Answer of QRHIBASPIN (wrong-PIN report): attempts left and one state per reported identifier. */
public class Output_QRHIBASPIN extends OutputAncestor {

	int marad = 0;
	List<Record> records = new ArrayList<>();

	public int getMarad() {
		return marad;
	}

	public void setMarad(int marad) {
		this.marad = marad;
	}

	public List<Record> getRecords() {
		return records;
	}

	public void setRecords(List<Record> records) {
		this.records = records;
	}

	/** One reported identifier (id attribute) and its processing state (e.g. SIKER). */
	public static class Record {
		String id = null;
		String state = null;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}
	}
}
