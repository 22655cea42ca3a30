/*
 * Holds a user's profile-and-updates response; unlike DynamicDetail, data is a single InfoList
 * object rather than an array. InfoList carries the user's id, name, sign and image, plus an array
 * of update entries. Each update has the shape of a feed item, with images, an optional shared
 * activity, a referenced item of type refe and comments whose entries also carry commenter and
 * replied-user image fields.
 */
package com.mobile.tcsm.jsonbean;

import java.util.List;

public class UserBusinessInfoList {
	public String result;
	public InfoList data;

	public class InfoList {
		public String user_id;
		public String name;
		public String sign;
		public String image_id;
		
		public String image_url;
		public update[] updates;

		public class update {

			public String dynamic_id;
			public String user_id;
			public String user_name;
			public String content;
			public String create_time;
			public String type;
			public image[] images;
			public share sharing;
			/**
			 * refe declares its own share and image classes, which shadow update.share and
			 * update.image inside refe; its share also has no brief field, unlike update.share.
			 */
			public refe refer;
			public List<comment> comments;
			public String user_image_id;
			public String user_image_url;
			public String praise_people;
			public String praise_status;
			/**
			 * lineCount is the only int in update; every other update field is a string, an array,
			 * a list or a nested type.
			 */
			public int lineCount;
			
			public class share {
				public String address;
				public String activity_id;
				public String image_id;
				public String image_url;
				public String time;
				public String title;
				public String brief;
			}

			public class image {
				public String image_id;
				public String original_image_url;
				public String image_url;
				public String square_image_url;
			}

			public class refe {
				public String user_name;
				public String dynamic_id;
				public String user_id;
				public String content;
				public share sharing;
				public image[] images;

				public class share {
					public String address;
					public String activity_id;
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
				public String comment_user_image_id;
				public String comment_user_image_url;
				public String replied_user_image_id;
				public String replied_user_image_url;
			}
		}
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public InfoList getData() {
		return data;
	}

	public void setData(InfoList data) {
		this.data = data;
	}

}
