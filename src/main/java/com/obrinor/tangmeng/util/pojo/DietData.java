/*
 * One diet record per row of the Diet table, holding a user, a date string, four totals and a
 * status, with every column named after its field. The class has no constructor or logic of its
 * own, so each value is exactly what the caller sets. Implementing Serializable lets it pass
 * through Java serialization.
 */
package com.obrinor.tangmeng.util.pojo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("Diet")
public class DietData implements Serializable {

	/**
	 * This is the only long key in this package; the other tables use int keys. The database
	 * assigns it on insert.
	 */
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private long SId;

	@Column("Id")
	private int Id;

	@Column("UserId")
	private int UserId;

	@Column("Date")
	private String Date;

	@Column("TotalRl")
	private double TotalRl;

	@Column("TotalTshhw")
	private double TotalTshhw;

	@Column("TotalZf")
	private double TotalZf;

	@Column("TotalDbz")
	private double TotalDbz;

	@Column("Status")
	private int Status;

	/**
	 * Nothing here derives the Total columns from DietItem rows, so they hold only what callers
	 * store.
	 */
	public long getSid() {
		return SId;
	}

	public void setSId(long sId) {
		SId = sId;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int value) {
		UserId = value;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String value) {
		Date = value;
	}

	public double getTotalRl() {
		return TotalRl;
	}

	public void setTotalRl(double value) {
		TotalRl = value;
	}

	public double getTotalTshhw() {
		return TotalTshhw;
	}

	public void setTotalTshhw(double value) {
		TotalTshhw = value;
	}

	public double getTotalZf() {
		return TotalZf;
	}

	public void setTotalZf(double value) {
		TotalZf = value;
	}

	public double getTotalDbz() {
		return TotalDbz;
	}

	public void setTotalDbz(double value) {
		TotalDbz = value;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
