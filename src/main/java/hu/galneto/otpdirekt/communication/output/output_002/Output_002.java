/*
 * Holds the transaction rows of one account-history response, plus an initial-account flag kept as
 * a string. filterResults works on a copy of the rows. It first narrows them by counterparty, then
 * drops debits or credits, and it never changes the stored list.
 */
package hu.galneto.otpdirekt.communication.output.output_002;

import hu.galneto.otpdirekt.communication.output.OutputAncestor;
import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;
import java.util.List;

public class Output_002 extends OutputAncestor {

	String isInitialAccount;

	/**
	 * Returned live by getResults, so changes made by callers affect this output.
	 */
	List<Record_002> results = new ArrayList<>();

	public String getIsInitialAccount() {
		return this.isInitialAccount;
	}

	public void setIsInitialAccount(final String isInitialAccount) {
		this.isInitialAccount = isInitialAccount;
	}

	public List<Record_002> getResults() {
		return this.results;
	}

	public static enum FilterTransactionType {
		DEBIT, CREDIT, BOTH
	}

	/**
	 * Logs both arguments through the error logger before filtering.
	 */
	public List<Record_002> filterResults(final String filterRecipient, final FilterTransactionType type) {
		EQLLogger.logError("accnum: " + filterRecipient + "   " + type);
		// Copying keeps the stored results unchanged. Record_002 does not override equals, so
		// removeAll matches rows by identity.
		final List<Record_002> allResults = new ArrayList<>(this.getResults());

		// Recipient filtering
		if (filterRecipient != null && filterRecipient.length() > 0) {
			final List<Record_002> filteredRecords = new ArrayList<>();

			for (final Record_002 record : allResults) {
				// The match is a case-sensitive substring test on either the counterparty name or
				// the counterparty account number; rows where both are null are dropped.
				if ((record.getEllenoldali_nev() != null
						&& record.getEllenoldali_nev().contains(filterRecipient)) ||
						(record.getEllenoldali_szamlaszam() != null
								&& record.getEllenoldali_szamlaszam().contains(filterRecipient))) {
					// valid
				} else {
					filteredRecords.add(record);
				}
			}

			allResults.removeAll(filteredRecords);
		}

		// Transaction type filtering: records of the given type are removed
		if (type != null && !FilterTransactionType.BOTH.equals(type)) {
			final List<Record_002> filteredRecords = new ArrayList<>();

			for (final Record_002 record : allResults) {
				// Zero counts as credit. The amount is unboxed, so a null amount throws. Example:
				// with amounts -500, 0 and 300, DEBIT keeps 0 and 300.
				if (record.getForgalom_osszege() < 0) {
					// negative -> debit
					if (FilterTransactionType.DEBIT.equals(type)) {
						filteredRecords.add(record);
					}
				} else {
					// positive -> credit
					if (FilterTransactionType.CREDIT.equals(type)) {
						filteredRecords.add(record);
					}
				}
			}

			allResults.removeAll(filteredRecords);
		}

		// all filtering steps complete - return the result
		return allResults;
	}

}
