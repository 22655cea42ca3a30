/*
 * Holds a user-detail response: a result code and an array of Data records. Each record keeps
 * profile, company, contact, supply-and-demand, business and product fields as strings, plus an
 * array of hobbies entries that each hold one content string. GuideActivity loads a stored
 * instance through Tool.getObject and places it in CommonUserDetail.userdetail.
 */
package com.mobile.tcsm.jsonbean;

public class UserDetail {

	public String result;
	public Data[] data;
	public class Data {
		public String user_id;
		public String name;
		public String sign;
		public String image_id;
		public String image_url;
		public String company;
		public String company_id;
		public String company_address;
		public String website;
		public String job;
		public String phone;
		public String email;
		public String gender;
		public String birthday;
		public String hometown_city_id;
		public String font_size_id;
		/**
		 * The field hobbies and its type hobbies share a name; Java keeps type names and field
		 * names apart, so the declaration compiles.
		 */
		public hobbies[] hobbies;
		public String supply_industry_level;
		public String supply_text;
		public String demand_industry_level;
		public String demand_text;
		public String membership;
		public String business_id;
		public String business_name;
		public String product_id;
		public String product_name;
		public String product_desc;
	
		public String original_image_url;
		public String district_id;
		public String city_id;
		public String business_image_url;
		public String product_image_id;
		public String product_image_url;
		public String company_industry_id;
		//0为不显示,1为显示
		public String is_person_authenticated;
		public String is_company_authenticated;
		/**
		 * 完善度
		 */
		public String percentage;
		
		public class hobbies{
			public String content;
		}
	}
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Data[] getData() {
		return data;
	}

	public void setData(Data[] data) {
		this.data = data;
	}

}
