/*
 * LiteOrm entity for the DbConfig table of name-value pairs. SId is assigned by auto-increment on
 * insert, and the no-argument constructor lets the ORM create rows. Outside the ORM, name and
 * value can be set only through the two-argument constructor.
 */
package com.obrinor.tangmeng.util.pojo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 本地配置项(名称-值)
 */
@Table("DbConfig")
public class DbConfigData {

	@PrimaryKey(AssignType.AUTO_INCREMENT)
	private int SId;

	@Column("ConfigName")
	private String ConfigName;

	@Column("ConfigValue")
	private String ConfigValue;

	public DbConfigData() {
	}

	public DbConfigData(String configName, String value) {
		ConfigName = configName;
		ConfigValue = value;
	}

	public String getConfigName() {
		return ConfigName;
	}

	public String getConfigValue() {
		return ConfigValue;
	}
}
