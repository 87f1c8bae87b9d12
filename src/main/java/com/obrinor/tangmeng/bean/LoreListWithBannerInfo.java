/*
 * Response wrapper for a lore listing: a status Code defaulting to -1, a Message of any type, and
 * a DataBean holding MaxId, MinId and two lists of LoreItemData.
 */
package com.obrinor.tangmeng.bean;

import java.util.ArrayList;
import java.util.List;

public class LoreListWithBannerInfo {
	private int Code = -1;
	private Object Message;
	private DataBean Data = new DataBean();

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
		private int MaxId;
		private int MinId;

		/**
		 * Both lists start as empty ArrayLists; the getters hand back the live list, so adding to
		 * it changes this bean, and the setters swap the reference without copying.
		 */
		private List<LoreItemData> BannerLores = new ArrayList<>();

		private List<LoreItemData> Lores = new ArrayList<>();

		public int getMaxId() {
			return MaxId;
		}

		public void setMaxId(int maxId) {
			MaxId = maxId;
		}

		public int getMinId() {
			return MinId;
		}

		public void setMinId(int minId) {
			MinId = minId;
		}

		public List<LoreItemData> getBannerLores() {
			return BannerLores;
		}

		public void setBannerLores(List<LoreItemData> bannerLores) {
			BannerLores = bannerLores;
		}

		public List<LoreItemData> getLores() {
			return Lores;
		}

		public void setLores(List<LoreItemData> lores) {
			Lores = lores;
		}
	}
}
