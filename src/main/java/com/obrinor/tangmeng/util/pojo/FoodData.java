/*
 * One food in the Food table, with every column named after its field. Alongside a name and a unit
 * text, it stores Rl, Tshhw, Zf, Dbz, GI and GL as doubles, three int level columns, a status and
 * a use count. The class only holds these values and derives none of the levels from the doubles.
 */
package com.obrinor.tangmeng.util.pojo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("Food")
public class FoodData implements Serializable {

	/**
	 * This key is generated by the database on insert. Id below is a separate column that callers
	 * must set themselves.
	 */
	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int SId;
	

	@Column("Id")
	private int Id;

	@Column("Name2")
	private String Name2;

	@Column("Unit")
	private String Unit; // ** 规格

	@Column("Rl")
	private double Rl;

	@Column("Tshhw")
	private double Tshhw;

	@Column("Zf")
	private double Zf;

	@Column("Dbz")
	private double Dbz;

	@Column("GI")
	private double GI;

	@Column("GL")
	private double GL;

	/**
	 * The level fields are ints stored independently of the double columns above. Nothing in this
	 * class keeps the two sets consistent.
	 */
	@Column("GILevel")
	private int GILevel;

	@Column("GLLevel")
	private int GLLevel;

	@Column("SugarLevel")
	private int SugarLevel;

	@Column("Status")
	private int Status;

	/**
	 * UseCount is a plain int with no increment method. Any counting is done by callers, which
	 * must read the value, change it and save the row.
	 */
	@Column("UseCount")
	private int UseCount;

	public int getSid() {
		return SId;
	}

	public void setSId(int sId) {
		SId = sId;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName2() {
		return Name2;
	}

	public void setName2(String name2) {
		Name2 = name2;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public double getRl() {
		return Rl;
	}

	public void setRl(double value) {
		Rl = value;
	}

	public double getTshhw() {
		return Tshhw;
	}

	public void setTshhw(double value) {
		Tshhw = value;
	}

	public double getZf() {
		return Zf;
	}

	public void setZf(double value) {
		Zf = value;
	}

	public double getDbz() {
		return Dbz;
	}

	public void setDbz(double value) {
		Dbz = value;
	}

	public double getGI() {
		return GI;
	}

	public void setGI(double value) {
		GI = value;
	}

	public double getGL() {
		return GL;
	}

	public void setGL(double value) {
		GL = value;
	}

	public int getGILevel() {
		return GILevel;
	}

	public void setGILevel(int value) {
		GILevel = value;
	}

	public int getGLLevel() {
		return GLLevel;
	}

	public void setGLLevel(int value) {
		GLLevel = value;
	}

	public int getSugarLevel() {
		return SugarLevel;
	}

	public void setSugarLevel(int value) {
		SugarLevel = value;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getUseCount() {
		return UseCount;
	}

	public void setUseCount(int value) {
		UseCount = value;
	}

}
