/*
 * Serializable holder for one search key; equals and hashCode use key alone, so instances built
 * with the same key collapse into one HashSet entry.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;

public class SearchDrugHistory implements Serializable{
	public SearchDrugHistory() {
	}

	public SearchDrugHistory(String key) {
		this.key = key;
	}

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		SearchDrugHistory that = (SearchDrugHistory) o;

		// Two null keys count as equal, which matches hashCode returning 0 for a null key.
		return key != null ? key.equals(that.key) : that.key == null;
	}

	@Override
	public int hashCode() {
		return key != null ? key.hashCode() : 0;
	}
}
