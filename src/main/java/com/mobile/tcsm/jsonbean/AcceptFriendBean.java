/*
 * Holds a server response made of a result code and a list of entries, each carrying chamber, job,
 * company, industry and image fields, two sort-letter fields and an int type; the getters and
 * setters only read and replace the two top-level fields.
 */
package com.mobile.tcsm.jsonbean;

import java.util.List;

public class AcceptFriendBean {

	public String result;
	public List<AcceptFriendBeanData> data;

	public class AcceptFriendBeanData {
		public String coc_id;
		public String stored_user_id;
		public String coc_name;
		public String job;
		public String name;
		public String company_name;
		public String industry_id;
		public String industry_name;
		public String image_url;
		public String business_image_url;
		public String sortLetters; // 显示数据拼音的首字母(用户)
		public String sortLettersBusiness; // 显示数据拼音的首字母(商家)
		public int type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<AcceptFriendBeanData> getData() {
		return data;
	}

	public void setData(List<AcceptFriendBeanData> data) {
		this.data = data;
	}

}
