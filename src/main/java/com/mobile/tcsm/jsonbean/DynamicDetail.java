/*
 * Holds a feed-item detail response: a result code and an array of InfoList items. Each item
 * carries author, text, time, type and praise fields, an image array, an optional shared activity,
 * a referenced item and a comment list. The refer type declares its own share and image classes
 * with the same fields as InfoList's, but they are distinct Java types, so a value of one cannot
 * be assigned to a field typed as the other.
 */
package com.mobile.tcsm.jsonbean;

import java.util.List;

public class DynamicDetail {

	public String result;
	public InfoList[] data;

	public class InfoList {
		public String user_id;
		public String dynamic_id;
		public String user_name;
		public String content;
		public String user_image_id;
		public String user_image_url;
		public String create_time;
		public String type;
		public String praise_people;
		public String praise_status;
		public image[] images;
		public share sharing;
		public refer refer;
		public List<comment> comments;

		public class image {
			public String image_id;
			public String original_image_url;
			public String image_url;
			public String square_image_url;
		}
		
		public class share {
			public String activity_id;
			public String address;
			public String image_id;
			public String image_url;
			public String time;
			public String title;
		}
		
		public class refer {
			public String dynamic_id;
			public String user_id;
			public String user_name;
			public String content;
			/**
			 * This share resolves to refer.share, not InfoList.share, because the inner
			 * declaration shadows the outer one inside refer.
			 */
			public share sharing;
			public image[] images;
			public class share {
				public String activity_id;
				public String address;
				public String image_id;
				public String image_url;
				public String time;
				public String title;
			}
			public class image {
				public String image_id;
				public String original_image_url;
				public String image_url;
				public String square_image_url;
			}
		}

		public class comment {
			public String comment_id;
			public String comment_user_id;
			public String comment_user_name;
			public String comment_content;
			public String replied_user_id;
			public String replied_user_name;
		}
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public InfoList[] getData() {
		return data;
	}

	public void setData(InfoList[] data) {
		this.data = data;
	}

}
