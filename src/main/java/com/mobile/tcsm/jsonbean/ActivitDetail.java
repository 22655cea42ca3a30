/*
 * Holds an activity-detail response: a result code and an array of activity records. Each record
 * keeps its text, place, time, count and flag values as strings, plus two arrays of the nested img
 * type, one for member images and one for the activity's own images. The img accessors cover only
 * its id and URL fields, so the other img fields are read directly.
 */
package com.mobile.tcsm.jsonbean;

public class ActivitDetail {

	public String result;
	public DataActivity[] data;

	public class DataActivity {
		public String coc_name;
		public String image_url;
		public String industry_id;
		public String coc_id;
		public String title;
		public String city_id;
		public String content;
		public String total;
		public String joined;
		public String association_id;
		public String association_name;
		public String address;
		public String time;
		public String user_id;
		public String user_name;
		public String company;
		public String is_company_authenticated;
		public String is_person_authenticated;
		public String job;
		public String is_open;
		public String is_shared;
		public String longitude;
		public String latitude;
		public String date;
		public String district_id;
		public String image_id;
		public img[] member_images;
		public img[] images;

		public class img {
			public String image_url;
			public String original_image_url;
			public String name;
			public String user_id;
			/**
			 * is_self is the only int among img's fields; every other value in this type is a
			 * string.
			 */
			public int is_self;
			public String image_id;
			public String getImage_id() {
				return image_id;
			}
			public void setImage_id(String image_id) {
				this.image_id = image_id;
			}
			public String getImage_url() {
				return image_url;
			}
			public void setImage_url(String image_url) {
				this.image_url = image_url;
			}
		}
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public DataActivity[] getData() {
		return data;
	}

	public void setData(DataActivity[] data) {
		this.data = data;
	}

}
