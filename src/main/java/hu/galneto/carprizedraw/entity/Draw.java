/*
 * Collects depositor books from one or more batches, plus an optional comment. hasData reports
 * whether any book was added. toString prints each book on its own line, followed by the comment
 * when it is set.
 */
package hu.galneto.carprizedraw.entity;

import java.util.ArrayList;
import java.util.List;

public class Draw {

	private String comment;
	private List<DepositorBook> depositorBooks;

	public Draw() {
		super();
		depositorBooks = new ArrayList<DepositorBook>();
	}

	public void addDepositorBooks(List<DepositorBook> books) {
		depositorBooks.addAll(books);
	}

	public List<DepositorBook> getDepositorBooks() {
		return depositorBooks;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * True once addDepositorBooks has added at least one book; a comment alone does not count as
	 * data.
	 */
	public boolean hasData() {
		return !depositorBooks.isEmpty();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");

		for (DepositorBook book : depositorBooks) {
			sb.append(book.toString()+"\n");
		}

		if (comment != null) {
			sb.append(comment);
		}

		return sb.toString();
	}
}
