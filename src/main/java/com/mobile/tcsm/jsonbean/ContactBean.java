/*
 * Holds a contacts response in which data is one object, not a list: AllData wraps the my_business
 * list, so callers reach the entries through getData().my_business, each entry carrying person,
 * company, industry, image and sort-letter fields.
 */
package com.mobile.tcsm.jsonbean;

import java.util.List;

public class ContactBean {

	public String result;
	public AllData data;

	public class AllData {
		public List<MyContactBean> my_business;
	}

	public class MyContactBean {
		public String stored_user_id;
		public String coc_id;
		public String coc_name;
		public String job;
		public String company_name;
		public String industry_id;
		public String name;
		public String image_url;
		public String sortLetters; // 显示数据拼音的首字母(用户)
		public String sortLettersBusiness; // 显示数据拼音的首字母(商家)
		public String business_image_url;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public AllData getData() {
		return data;
	}

	public void setData(AllData data) {
		this.data = data;
	}

}
