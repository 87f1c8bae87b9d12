/*
 * Response wrapper for one lore item: a status Code, a Message, and a DataBean carrying the
 * article fields plus a nested OtherInfoBean of per-item counts and flags. Data and OtherInfo are
 * both created eagerly, so a chain such as getData().getOtherInfo().getLikeCount() on a fresh
 * object returns 0 instead of throwing. Everything is plain getters and setters with no validation
 * or shared state.
 */
package com.obrinor.tangmeng.bean;

public class LoreDetailInfo {
	/**
	 * Code reads as -1 until setCode runs, which separates an unset status from a real one such as
	 * 0.
	 */
	private int Code = -1;
	/**
	 * Message is typed Object, so callers must check its runtime type before using it as text.
	 */
	private Object Message;
	/**
	 * Built eagerly so getData() returns an object from the start; setData can still replace it
	 * with any value, including null.
	 */
	private DataBean Data=new DataBean();

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public DataBean getData() {
		return Data;
	}

	public void setData(DataBean data) {
		Data = data;
	}

	public Object getMessage() {
		return Message;
	}

	public void setMessage(Object message) {
		Message = message;
	}

	public static class DataBean {
		private int Id;
		private String Title;
		private String SubTitle;
		private int CategoryId;
		private String Content;
		private String Image;
		private String CreateTime;
		private int ReadingCount;
		private String Author;
		/**
		 * Memo is typed Object, unlike the String fields around it, so its getter gives no
		 * guarantee of text.
		 */
		private Object Memo;
		private boolean IsOriginal;
		private String Source;
		private String ImageSource;
		/**
		 * IsActive is an int, and its accessor isIsActive returns that int rather than a boolean,
		 * so callers compare it to a number.
		 */
		private int IsActive;
		private int LayoutId;
		private boolean IsBanner;
		/**
		 * C1 through C8 are eight independent booleans that default to false; each has only a
		 * plain getter and setter.
		 */
		private boolean C1;
		private boolean C2;
		private boolean C3;
		private boolean C4;
		private boolean C5;
		private boolean C6;
		private boolean C7;
		private boolean C8;


		/**
		 * Created eagerly like Data, so a new DataBean already carries an OtherInfoBean whose four
		 * ints are all 0.
		 */
		private OtherInfoBean OtherInfo = new OtherInfoBean();

		public int getId() {
			return Id;
		}

		public void setId(int id) {
			Id = id;
		}

		public String getTitle() {
			return Title;
		}

		public void setTitle(String title) {
			Title = title;
		}

		public String getSubTitle() {
			return SubTitle;
		}

		public void setSubTitle(String subTitle) {
			SubTitle = subTitle;
		}

		public int getCategoryId() {
			return CategoryId;
		}

		public void setCategoryId(int categoryId) {
			CategoryId = categoryId;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getImage() {
			return Image;
		}

		public void setImage(String image) {
			Image = image;
		}

		public String getCreateTime() {
			return CreateTime;
		}

		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}

		public int getReadingCount() {
			return ReadingCount;
		}

		public void setReadingCount(int readingCount) {
			ReadingCount = readingCount;
		}

		public String getAuthor() {
			return Author;
		}

		public void setAuthor(String author) {
			Author = author;
		}

		public Object getMemo() {
			return Memo;
		}

		public void setMemo(Object memo) {
			Memo = memo;
		}

		public boolean isIsOriginal() {
			return IsOriginal;
		}

		public void setIsOriginal(boolean isOriginal) {
			IsOriginal = isOriginal;
		}

		public String getSource() {
			return Source;
		}

		public void setSource(String source) {
			Source = source;
		}

		public String getImageSource() {
			return ImageSource;
		}

		public void setImageSource(String imageSource) {
			ImageSource = imageSource;
		}

		public int isIsActive() {
			return IsActive;
		}

		public void setIsActive(int isActive) {
			IsActive = isActive;
		}

		public int getLayoutId() {
			return LayoutId;
		}

		public void setLayoutId(int layoutId) {
			LayoutId = layoutId;
		}

		public boolean isIsBanner() {
			return IsBanner;
		}

		public void setIsBanner(boolean isBanner) {
			IsBanner = isBanner;
		}

		public boolean isC1() {
			return C1;
		}

		public void setC1(boolean c1) {
			C1 = c1;
		}

		public boolean isC2() {
			return C2;
		}

		public void setC2(boolean c2) {
			C2 = c2;
		}

		public boolean isC3() {
			return C3;
		}

		public void setC3(boolean c3) {
			C3 = c3;
		}

		public boolean isC4() {
			return C4;
		}

		public void setC4(boolean c4) {
			C4 = c4;
		}

		public boolean isC5() {
			return C5;
		}

		public void setC5(boolean c5) {
			C5 = c5;
		}

		public boolean isC6() {
			return C6;
		}

		public void setC6(boolean c6) {
			C6 = c6;
		}

		public boolean isC7() {
			return C7;
		}

		public void setC7(boolean c7) {
			C7 = c7;
		}

		public boolean isC8() {
			return C8;
		}

		public void setC8(boolean c8) {
			C8 = c8;
		}

		public OtherInfoBean getOtherInfo() {
			return OtherInfo;
		}

		public void setOtherInfo(OtherInfoBean otherInfo) {
			OtherInfo = otherInfo;
		}

		/**
		 * isIsLike and isIsFavorite return the stored int as is, so any int value, not only 0 or
		 * 1, can come back.
		 */
		public static class OtherInfoBean {
			private int IsLike;
			private int IsFavorite;
			private int LikeCount;
			private int CommentsCount;

			public int isIsLike() {
				return IsLike;
			}

			public void setIsLike(int isLike) {
				IsLike = isLike;
			}

			public int isIsFavorite() {
				return IsFavorite;
			}

			public void setIsFavorite(int isFavorite) {
				IsFavorite = isFavorite;
			}

			public int getLikeCount() {
				return LikeCount;
			}

			public void setLikeCount(int likeCount) {
				LikeCount = likeCount;
			}

			public int getCommentsCount() {
				return CommentsCount;
			}

			public void setCommentsCount(int commentsCount) {
				CommentsCount = commentsCount;
			}
		}
	}
}
