/*
 * Groups simple data holders for drivers, users, members, group members, groups and chat messages.
 * Each is a static nested class, so it can be created without an instance of the outer class. None
 * of them checks or derives anything: every getter returns exactly what was last set. Most fields
 * are private and start null; GroupList is the exception, with public fields that start empty.
 */
package com.zendevan.drivrrclient.models;

/**
 * The outer class has no state of its own and serves only as a namespace for the nested holders.
 */
public class AllUserList_model_class {

	/**
	 * DriverList and UserList declare the same five string fields and accessors, so the two hold
	 * identical data under different types. Unset fields stay null.
	 */
	public static  class DriverList {

		/**
		 * Stored as a String, so any format the source provides is kept as given and nothing is
		 * parsed.
		 */
		private String userId;
		private String userFname;
		private String userLname;
		private String userImg;
		private String userType;

		public String getUserFname() {
			return userFname;
		}

		public String getUserId() {
			return userId;
		}

		public String getUserImg() {
			return userImg;
		}

		public String getUserLname() {
			return userLname;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserFname(String userFname) {
			this.userFname = userFname;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setUserImg(String userImg) {
			this.userImg = userImg;
		}

		public void setUserLname(String userLname) {
			this.userLname = userLname;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}
	}  public static  class UserList{

		private String userId;
		private String userFname;
		private String userLname;
		private String userImg;
		private String userType;

		public String getUserFname() {
			return userFname;
		}

		public String getUserId() {
			return userId;
		}

		public String getUserImg() {
			return userImg;
		}

		public String getUserLname() {
			return userLname;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserFname(String userFname) {
			this.userFname = userFname;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setUserImg(String userImg) {
			this.userImg = userImg;
		}

		public void setUserLname(String userLname) {
			this.userLname = userLname;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}
	}
	/**
	 * Identifies a member by name, id, picture and type strings, all of which stay null until set.
	 */
	public static class MemberList{

		private String memberName;
		private String memberId;
		private String memberPicture;
		private String memberType;

		public String getMemberId() {
			return memberId;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getMemberPicture() {
			return memberPicture;
		}

		public String getMemberType() {
			return memberType;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public void setMemberPicture(String memberPicture) {
			this.memberPicture = memberPicture;
		}

		public void setMemberType(String memberType) {
			this.memberType = memberType;
		}
	}
	/**
	 * Holds only a user id and a type, both null until set, with no name or picture.
	 */
	public static class GroupMemberList {

		private String userId;
		private String userType;

		public String getUserId() {
			return userId;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

	}

	/**
	 * Unlike the other holders, GroupList has public fields that start as empty strings. Its
	 * getters therefore return an empty string, not null, when nothing was set, and callers can
	 * also assign the fields directly without the setters.
	 */
	public static class GroupList{
		public String groupID="";

		public String getGroupID() {
			return groupID;
		}

		public String getGroupImage() {
			return groupImage;
		}

		public String getGroupTitle() {
			return groupTitle;
		}

		public void setGroupID(String groupID) {
			this.groupID = groupID;
		}

		public void setGroupImage(String groupImage) {
			this.groupImage = groupImage;
		}

		public void setGroupTitle(String groupTitle) {
			this.groupTitle = groupTitle;
		}
		/**
		 * Declared below the accessors that use them, which Java allows. The empty-string
		 * initializers still run for every new instance.
		 */
		public String groupImage="";
		public String groupTitle="";
		/**
		 * The creator fields have accessors but no other logic, and they default to empty strings
		 * like the rest of GroupList.
		 */
		public String groupCreatedBy="";
		public String groupCreatedByType="";

		public String getGroupCreatedBy() {
			return groupCreatedBy;
		}

		public String getGroupCreatedByType() {
			return groupCreatedByType;
		}

		public void setGroupCreatedBy(String groupCreatedBy) {
			this.groupCreatedBy = groupCreatedBy;
		}

		public void setGroupCreatedByType(String groupCreatedByType) {
			this.groupCreatedByType = groupCreatedByType;
		}
	}
	/**
	 * Extends the member fields with the message text and a createdat string. Both are stored
	 * exactly as given; no time format is parsed or checked.
	 */
	public static class MessageList{

		private String memberName;
		private String memberId;
		private String memberPicture;
		private String memberType;
		private String message;

		public String getCreatedat() {
			return createdat;
		}

		/**
		 * Declared after its getter, which Java allows; it starts null like the other private
		 * fields.
		 */
		private String createdat;

		public String getMemberId() {
			return memberId;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getMemberPicture() {
			return memberPicture;
		}

		public String getMemberType() {
			return memberType;
		}

		public String getMessage() {
			return message;
		}

		public void setCreatedat(String createdat) {
			this.createdat = createdat;
		}

		public void setMemberId(String memberId) {
			this.memberId = memberId;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public void setMemberPicture(String memberPicture) {
			this.memberPicture = memberPicture;
		}

		public void setMemberType(String memberType) {
			this.memberType = memberType;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}

}
