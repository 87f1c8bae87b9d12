/*
 * Plain mutable holder for one comment record: who wrote it, which lore item it belongs to, and
 * the target comment and user it points at. Each field is set and read only through its own
 * accessor, with no logic between them.
 */
package com.obrinor.tangmeng.bean;

public class LoreCommentsToCommentsInfo {
	/**
	 * With no initialisers, the int fields start at 0 and the String fields at null until a setter
	 * runs.
	 */
	private int Id;
	private String Comments;
	private int UserId;
	private String UserName;
	private String Face;
	private int LoreId;
	private int TargetCommentsId;
	private int TargetUserId;
	private String TargetUserName;
	/**
	 * CreateTime and TimeAgo are independent strings; nothing here derives TimeAgo from
	 * CreateTime, so whoever fills the object must set both.
	 */
	private String CreateTime;
	private String TimeAgo;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getComments() {
		return Comments;
	}
	public void setComments(String comments) {
		Comments = comments;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getFace() {
		return Face;
	}
	public void setFace(String face) {
		Face = face;
	}
	public int getLoreId() {
		return LoreId;
	}
	public void setLoreId(int loreId) {
		LoreId = loreId;
	}
	public int getTargetUserId() {
		return TargetUserId;
	}
	public void setTargetCommentsId(int targetCommentsId) {
		TargetCommentsId = targetCommentsId;
	}
	public int getTargetCommentsId() {
		return TargetCommentsId;
	}
	public void setTargetUserId(int targetUserId) {
		TargetUserId = targetUserId;
	}
	public String getTargetUserName() {
		return TargetUserName;
	}
	public void setTargetUserName(String targetUserName) {
		TargetUserName = targetUserName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getTimeAgo() {
		return TimeAgo;
	}
	public void setTimeAgo(String timeAgo) {
		TimeAgo = timeAgo;
	}

}
