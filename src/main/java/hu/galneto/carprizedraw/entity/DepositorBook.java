package hu.galneto.carprizedraw.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One savings (depositor) book number with the result of its latest query.
 */
public class DepositorBook {

	private String number;
	private DrawResult drawResult;
	private String message;
	private List<String> draws = new ArrayList<String>();
	private String lastTimeOfQuery;
	private String comment;

	public DepositorBook() {
		super();
	}

	public DepositorBook(String number, DrawResult drawResult) {
		this.number = number;
		this.drawResult = drawResult;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public DrawResult getDrawResult() {
		return drawResult;
	}

	public void setDrawResult(DrawResult drawResult) {
		this.drawResult = drawResult;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setDraws(List<String> draws) {
		this.draws = draws;
	}

	public void addDraw(String draw) {
		draws.add(draw);
	}

	/** The latest of the book's draws (the last one listed), or null when it has none. */
	public String getLastDraw() {
		return draws == null || draws.isEmpty() ? null : draws.get(draws.size() - 1);
	}

	public String getLastTimeOfQuery() {
		return lastTimeOfQuery;
	}

	public void setLastTimeOfQuery(String lastTimeOfQuery) {
		this.lastTimeOfQuery = lastTimeOfQuery;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isWinnerBook() {
		return drawResult != null && drawResult.isWinner();
	}

	@Override
	public String toString() {
		return number + " " + drawResult + " " + message;
	}
}
