/*
 * Binds a shared list of feed posts to list rows, and runs liking and commenting through views
 * that belong to the hosting DynamicActivity. getView fills each row by its type value ("1", "2"
 * or "3"). It folds long text to six lines and wires taps that open company pages, open the image
 * pager, delete, forward, like and comment. Liking posts straight to the server through a Volley
 * queue and updates the tapped row's views from the reply. Commenting takes two steps: the row's
 * comment button records the target row and dynamicId and shows the input bar, then the publish
 * button runs interactive through the activity, and onPostExecute appends the new comment to the
 * list.
 */
package com.mobile.tcsm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.TextUtils.TruncateAt;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cy.container.UtilFragment;
import com.calvania.samecitybusiness.organization.R;
import com.google.gson.Gson;
import com.k.app.Log;
import com.lee.volley.PostParamsDefault;
import com.mobile.tcsm.MyApplication;
import com.mobile.tcsm.dialog.ChatPopWindow;
import com.mobile.tcsm.jsonbean.PraisePeople;
import com.mobile.tcsm.jsonbean.PublishComment;
import com.mobile.tcsm.jsonbean.UserBusinessInfoList;
import com.mobile.tcsm.jsonbean.UserBusinessInfoList.InfoList;
import com.mobile.tcsm.services.Interactive;
import com.mobile.tcsm.services.JsonDataGetApi;
import com.mobile.tcsm.services.RequestDataManager;
import com.mobile.tcsm.ui.businessmess.DynamicActivity;
import com.mobile.tcsm.ui.businessmess.DynamicMyCompanyActivity;
import com.mobile.tcsm.ui.businessmess.ImagePagerActivity;
import com.mobile.tcsm.utils.DialogUtils;
import com.mobile.tcsm.utils.LinkMovementClickMethod;
import com.mobile.tcsm.utils.NoLineClickSpan;
import com.mobile.tcsm.utils.SoftInputMethodUtil;
import com.mobile.tcsm.utils.StringUtils;
import com.mobile.tcsm.utils.ToastUtil;
import com.mobile.tcsm.utils.Tool;
import com.mobile.tcsm.view.MyListView;
import com.mobile.tcsm.view.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrario.chat.fragment.FragmentEmojiSender;
import com.elrario.chat.manager.EmojiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShangQuanAdapter extends BaseAdapter {
	/**
	 * The hosting activity. The constructor looks up its input bar views, and the rows call its
	 * exeRequest, delete and zhuanfa methods.
	 */
	private DynamicActivity context;
	/**
	 * Created per adapter instance and used only by the like and unlike requests.
	 */
	private RequestQueue mRequestQueue;
	private LayoutInflater mInflater;
	/**
	 * Rows to show, held as the same list object the caller passed in, so comments appended in
	 * onPostExecute are visible to any other holder of that list.
	 */
	private ArrayList<InfoList.update> list;
	private SharedPreferences loginPreferences;
	/**
	 * Holds only the most recent like or unlike request; each call replaces it.
	 */
	private StringRequest post_zan;
	private FragmentEmojiSender emojiSender;
	private Button btnFabu;
	private RelativeLayout rlContainer_dynamic;
	Button btnEmoji;
	/**
	 * The activity's message box. doInBackground sends its text, and onPostExecute copies the same
	 * text into the locally added comment. When it carries a tag, that tag is sent as
	 * replied_user_id.
	 */
	private EditText msg;
	/**
	 * Read in onPostExecute as the commenter's display name for the locally added comment.
	 */
	private TextView username;
	/**
	 * Input bar layout shown by the comment button. When it carries a tag, that tag becomes
	 * replied_user_name of the locally added comment.
	 */
	private RelativeLayout pinglun;
	/**
	 * Post id the next publish sends. The comment button sets it, and exeRequest hands it to
	 * doInBackground as the dynamic argument.
	 */
	public static String dynamicId;

	/**
	 * Row index saved by the last comment button tap; onPostExecute adds a plain comment to this
	 * row.
	 */
	private int pos = 0;
	/**
	 * When true, onPostExecute adds the new comment to the row at comment_pos instead of pos and
	 * then resets this flag to false. The comment button also resets it.
	 */
	public static boolean is_comment_reply = false;
	public static int comment_pos;
	/**
	 * Only the comments adapter made for the most recently bound row that has comments;
	 * onPostExecute notifies just this one.
	 */
	private CommentsAdapter cAdapter;

	public ShangQuanAdapter(DynamicActivity context,
			ArrayList<InfoList.update> list) {
		mRequestQueue = Volley.newRequestQueue(context);
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		loginPreferences = context.getSharedPreferences("loginMsgSettings",
				Context.MODE_PRIVATE);
		// These lookups need the activity's content view to already hold these ids. btnFabu is
		// dereferenced at once below, so the view must be in place before the adapter is built.
		btnFabu = (Button) context.findViewById(R.id.fabubtn);
		rlContainer_dynamic = (RelativeLayout) context
				.findViewById(R.id.rlContainer_dynamic);
		btnEmoji = (Button) context.findViewById(R.id.btnEmoji);
		msg = (EditText) context.findViewById(R.id.msgEdittxt);
		username = (TextView) context.findViewById(R.id.dynamic_company_name);
		pinglun = (RelativeLayout) context.findViewById(R.id.layout_pinglun);
		btnFabu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty or whitespace-only message only shows a warning. Otherwise request id 1
				// runs interactive with the current dynamicId, and onPostExecute closes the
				// progress dialog opened here.
				if (!Tool.isEmpty(msg.getText().toString().trim())) {
					DialogUtils.startProgressDialog(context);
					context.exeRequest(1, dynamicId, interactive);
				} else {
					ToastUtil.showToastWaring(context, "请添加评论内容");
				}
			}
		});
		// Must run after msg and btnEmoji are found, because the sender is bound to both.
		initEmojiSender();
	}

	private void initEmojiSender() {

		// With the sender's own bar turned off, btnFabu stays the send button. The fragment goes
		// into rlContainer_dynamic, which the comment button later makes visible.
		emojiSender = new FragmentEmojiSender(context);
		emojiSender.setUseInternalSenderBar(false);
		emojiSender.setEtMessage(msg);
		emojiSender.setBtnEmoji(btnEmoji);
		UtilFragment.replaceFragment(R.id.rlContainer_dynamic, emojiSender,
				context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they shift when rows are added or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// 通过ViewHolder的负责缓冲holder可以获得需要的控件
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.shangquan_adapter_layout,
					null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.otherName = (TextView) convertView.findViewById(R.id.otherName);
			holder.articleContent = (TextView) convertView
					.findViewById(R.id.articleContent);
			holder.commentContent = (TextView) convertView.findViewById(R.id.commentContent);
			holder.extend = (TextView) convertView.findViewById(R.id.extend);
			holder.desOne = (TextView) convertView.findViewById(R.id.desOne);
			holder.hasBackLayout = (LinearLayout) convertView
					.findViewById(R.id.hasBackLayout);
			holder.huodongLayout = (LinearLayout) convertView
					.findViewById(R.id.huodongLayout);
			holder.myGridview = (NoScrollGridView) convertView
					.findViewById(R.id.myGridview);
			holder.myListView = (MyListView) convertView
					.findViewById(R.id.commentlist);
			holder.pinlun = (TextView) convertView.findViewById(R.id.pinglun);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			holder.zhuanfa = (TextView) convertView.findViewById(R.id.zhuanfa);
			holder.theme = (TextView) convertView.findViewById(R.id.theme);
			holder.photo_txt = (TextView) convertView
					.findViewById(R.id.photo_txt);
			holder.tv_brief = (TextView) convertView
					.findViewById(R.id.tv_brief);
			holder.text_view_zan = (TextView) convertView
					.findViewById(R.id.text_view_zan);
			holder.image_view_zan = (ImageView) convertView
					.findViewById(R.id.image_view_zan);
			holder.huodong_img3 = (ImageView) convertView
					.findViewById(R.id.huodong_img3);
			holder.tv_line_zan = (TextView) (convertView
					.findViewById(R.id.tv_line_zan));

			// The size bump runs only when a row is first inflated, so a recycled row keeps its
			// enlarged sizes and each view grows by 2 px once, not on every bind. getTextSize
			// returns pixels, hence COMPLEX_UNIT_PX. Any setting other than 1 keeps the layout's
			// sizes.
			SharedPreferences sh = context.getSharedPreferences("tcsm_settings",
					Context.MODE_PRIVATE);
			int fontSetting = sh.getInt("font", 0);

			if (fontSetting == 1) {
				holder.username
						.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								holder.username.getTextSize() + 2);
				holder.desOne.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.desOne.getTextSize() + 2);
				holder.otherName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.otherName.getTextSize() + 2);
				holder.articleContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.articleContent.getTextSize() + 2);
				holder.commentContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.commentContent.getTextSize() + 2);
				holder.theme.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.theme.getTextSize() + 2);
				holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.time.getTextSize() + 2);
				holder.delete.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.delete.getTextSize() + 2);
				holder.pinlun.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						holder.pinlun.getTextSize() + 2);
			}
			convertView.setTag(holder); // 绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}
		// With no image URL, the avatar becomes a text badge showing the first character of the
		// name, or the whole name when it is one character long. A null name that is not Chinese
		// leaves the badge text as the recycled row had it.
		if (Tool.isEmpty(list.get(position).user_image_url)) {
			holder.photo.setVisibility(View.GONE);
			holder.photo_txt.setVisibility(View.VISIBLE);
			if (StringUtils.isChinese(list.get(position).user_name)) {
				holder.photo_txt.setText(list.get(position).user_name
						.substring(0, 1));
			} else {
				if (list.get(position).user_name != null) {
					if (list.get(position).user_name.length() > 1) {
						holder.photo_txt.setText(list.get(position).user_name
								.substring(0, 1));
					} else {
						holder.photo_txt.setText(list.get(position).user_name);
					}
				}
			}
		} else {
			holder.photo.setVisibility(View.VISIBLE);
			holder.photo_txt.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(
					list.get(position).user_image_url, holder.photo);
		}
		// 当前用户已点赞，显示取消。否则，显示赞
		if ("0".equals(list.get(position).praise_status)) {
			// The button label is the like state. The zan click handler reads it to choose
			// praiseHttp or cancelPraiseHttp, and both replies rewrite it.
			holder.zan.setText("取消");
		} else {
			holder.zan.setText("赞");
		}

		// 姓名
		if (!Tool.isEmpty(list.get(position).user_name)) {

			holder.username.setText(list.get(position).user_name);
		}
		// 刚刚，一分钟前，一小时前，一天前
		if (!Tool.isEmpty(list.get(position).create_time)) {
			// create_time is a seconds timestamp in text form; a non-numeric value makes
			// Long.parseLong throw inside getStandardDate.
			holder.time.setText(getStandardDate(list.get(position).create_time));
		}
		// 评论列表
		if (!Tool.isEmpty(list.get(position).comments)
				&& list.get(position).comments.size() > 0) {
			holder.myListView.setVisibility(View.VISIBLE);
			// A new comments adapter is built on every bind and also stored in cAdapter, replacing
			// the previous one.
			cAdapter = new CommentsAdapter(
					list.get(position).comments,
					context, list.get(position).dynamic_id,position);
			holder.myListView.setAdapter(cAdapter);
		} else {
			holder.myListView.setVisibility(View.GONE);
		}
		// 删除：只对自己发布的动态显示
		if (!Tool.isEmpty(list.get(position).user_id)
				&& list.get(position).user_id.equals(MyApplication
						.getInstance().getUser_id())) {
			holder.delete.setVisibility(View.VISIBLE);
		} else {
			holder.delete.setVisibility(View.GONE);
		}
		final ViewHolder hl = holder;
		final ViewHolder holder1 = holder;

		// Undoes any fold a recycled row carries from an earlier bind that clamped it to six
		// lines; the extend label is reset to 展开 just below for the same reason.
		holder.commentContent.setMaxLines(1000);
		// A long press offers a single copy action for whatever text the view shows at that
		// moment.
		holder.commentContent.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
					List<String> list = new ArrayList<String>();
					list.add("复制");
					ChatPromptAdapter chatAdapter = new ChatPromptAdapter(context, holder1.commentContent.getText().toString());
					chatAdapter.setList(list);
					ChatPopWindow ct = new ChatPopWindow(context,chatAdapter);
					ct.showPopupWindow(v);
					return true;
			}
		});

		holder.extend
				.setText("展开");
		// Type 1 is a post of its own. Its text goes through link, emoji and picture conversion in
		// that order, so the clickable link and phone spans are laid before the emoji replacement.
		if ("1".equals(list.get(position).type)) {
			holder.desOne.setVisibility(View.GONE);
			holder.otherName.setVisibility(View.GONE);
			holder.articleContent.setVisibility(View.GONE);// 文章标题
			holder.huodongLayout.setVisibility(View.GONE);
			holder.commentContent.setVisibility(View.VISIBLE);
			
			// 文本文字
			SpannableString spStringWithLink = convertString2Link(context,
					list.get(position).content == null ? "" : list.get(position).content);
			SpannableString spStringWithEmoji = EmojiManager
					.convertNormalStringToSpannableString2(context,
							spStringWithLink);
			SpannableString spStringWithPic = EmojiManager
					.convertString2PicString(context, spStringWithEmoji);
			holder.commentContent.setText(spStringWithPic, BufferType.SPANNABLE);
			holder.commentContent.setMovementMethod(LinkMovementClickMethod
					.getInstance_2());
			// Own posts get no gray quote background.
			holder.hasBackLayout.setBackgroundResource(0);

			// Text is folded when it runs past six lines. For example, a nine-line text shows six
			// lines ending in an ellipsis and reveals the 展开 button; five lines hide the button.
			if (Tool.isEmpty(list.get(position).images)
					|| list.get(position).images.length <= 0) {
				holder.myGridview.setVisibility(View.GONE);
				
				if (!Tool.isEmpty(list.get(position).content)
						&& holder.commentContent.getLineCount() == 0) {
					// 行数尚未计算出来时，延迟后再判断是否需要折叠
					holder.commentContent.postDelayed(new Runnable() {
						@Override
						public void run() {
							// hl is the holder bound at this moment, so the delayed check reads
							// whatever the view holds 300 ms later.
							if (hl.commentContent.getLineCount() > 6) {
								hl.commentContent.setMaxLines(6);
								hl.commentContent
										.setEllipsize(TruncateAt.END);
								hl.extend.post(new Runnable() {

									@Override
									public void run() {
										hl.extend.setVisibility(View.VISIBLE);

									}
								});
							} else {
								hl.extend.setVisibility(View.GONE);
							}
						}
					}, 300);

				} else {
					if (hl.commentContent.getLineCount() > 6) {
						hl.extend.setVisibility(View.VISIBLE);
						hl.commentContent.setMaxLines(6);
						hl.commentContent.setEllipsize(TruncateAt.END);
					} else {
						holder.extend.setVisibility(View.GONE);
					}
				}
			} else {
				// With images, the grid shows the post's own thumbnails through MyGridAdapter.
				// articleContent stays hidden, and empty text hides both the text view and 展开.
				if (!Tool.isEmpty(list.get(position).images)
						&& list.get(position).images.length > 0) {
					holder.myGridview.setVisibility(View.VISIBLE);
					MyGridAdapter adapter = new MyGridAdapter(
							list.get(position).images, context);
					holder.myGridview.setAdapter(adapter);

					holder.articleContent.setVisibility(View.GONE);
					if (Tool.isEmpty(list.get(position).content)) {
						holder.commentContent.setVisibility(View.GONE);
						holder.extend.setVisibility(View.GONE);
					} else {
						// 文本文字
						holder.commentContent.setVisibility(View.VISIBLE);
						SpannableString spStringWithLink1 = convertString2Link(
								context, list.get(position).content);
						SpannableString spStringWithEmoji1 = EmojiManager
								.convertNormalStringToSpannableString2(context,
										spStringWithLink1);
						SpannableString spStringWithPic1 = EmojiManager
								.convertString2PicString(context,
										spStringWithEmoji1);
						holder.commentContent.setText(spStringWithPic1,
								BufferType.SPANNABLE);
						holder.commentContent
								.setMovementMethod(LinkMovementClickMethod
										.getInstance_2());
						final ViewHolder hl2 = holder;
						// Same six-line fold as the no-image branch, redone after 300 ms when the
						// layout has not yet counted lines.
						if (holder.commentContent.getLineCount() == 0) {
							holder.commentContent.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (hl2.commentContent.getLineCount() > 6) {
										hl2.commentContent.setMaxLines(6);
										hl2.commentContent
												.setEllipsize(TruncateAt.END);
										hl2.extend.post(new Runnable() {

											@Override
											public void run() {
												hl2.extend
														.setVisibility(View.VISIBLE);

											}
										});
									} else {
										hl2.extend.setVisibility(View.GONE);
									}
								}
							}, 300);

						} else {
							if (hl2.commentContent.getLineCount() > 6) {
								hl2.extend.setVisibility(View.VISIBLE);
								hl2.commentContent.setMaxLines(6);
								hl2.commentContent.setEllipsize(TruncateAt.END);
							} else {
								holder.extend.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		} else if ("2".equals(list.get(position).type)) {
			// Type 2 is a forward. desOne reads 转发自, the quoted name, card, text and images come
			// from refer, and the row's own content, if any, shows as plain text in
			// articleContent.
			holder.desOne.setVisibility(View.VISIBLE);
			holder.desOne.setText("转发自");
			// The gray quote background appears when either refer or sharing is present.
			if (Tool.isEmpty(list.get(position).refer)
					&& Tool.isEmpty(list.get(position).sharing)) {
				holder.hasBackLayout.setBackgroundResource(0);
			} else {
				holder.hasBackLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.lightgray_bg_zf));
			}
			if (!Tool.isEmpty(list.get(position).refer)) {
				holder.otherName.setVisibility(View.VISIBLE);
				holder.otherName.setText(list.get(position).refer.user_name);
			} else {
				holder.otherName.setVisibility(View.GONE);
			}
			if (!Tool.isEmpty(list.get(position).content)) {
				holder.articleContent.setVisibility(View.VISIBLE);
				holder.articleContent.setText(list.get(position).content);
			} else {
				holder.articleContent.setVisibility(View.GONE);
			}
			// A referenced share card takes priority over referenced text and images: the card is
			// shown, and the text, 展开 and grid are hidden.
			if (!Tool.isEmpty(list.get(position).refer)
					&& !Tool.isEmpty(list.get(position).refer.sharing)) {
				holder.huodongLayout.setVisibility(View.VISIBLE);
				holder.commentContent.setVisibility(View.GONE);
				holder.extend.setVisibility(View.GONE);
				holder.myGridview.setVisibility(View.GONE);
				// The forwarded share has no brief, and its picture replaces the recycled row's.
				ImageLoader.getInstance().displayImage(
						list.get(position).refer.sharing.image_url, holder.huodong_img3);
				holder.tv_brief.setVisibility(View.GONE);
				if (!Tool.isEmpty(list.get(position).refer.sharing.title)) {
					holder.theme.setVisibility(View.VISIBLE);
					holder.theme.setText(list.get(position).refer.sharing.title);
				} else {
					holder.theme.setVisibility(View.GONE);
				}
			} else {
				holder.huodongLayout.setVisibility(View.GONE);
				if (Tool.isEmpty(list.get(position).refer)
						|| Tool.isEmpty(list.get(position).refer.content)) {
					holder.commentContent.setVisibility(View.GONE);
					holder.extend.setVisibility(View.GONE);
				} else {
					// 文本文字
					holder.commentContent.setVisibility(View.VISIBLE);
					// Referenced text gets emoji conversion only, without the link conversion used
					// for type 1, then the same six-line fold.
					holder.commentContent.setText(EmojiManager
							.convertNormalStringToSpannableString(context,
									list.get(position).refer.content));
					final ViewHolder hl3 = holder;
					if (holder.commentContent.getLineCount() == 0) {
						holder.commentContent.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (hl3.commentContent.getLineCount() > 6) {
									hl3.commentContent.setMaxLines(6);
									hl3.commentContent
											.setEllipsize(TruncateAt.END);
									hl3.extend.post(new Runnable() {

										@Override
										public void run() {
											hl3.extend.setVisibility(View.VISIBLE);

										}
									});
								} else {
									hl3.extend.setVisibility(View.GONE);
								}
							}
						}, 300);

					} else {
						if (hl3.commentContent.getLineCount() > 6) {
							hl3.extend.setVisibility(View.VISIBLE);
							hl3.commentContent.setMaxLines(6);
							hl3.commentContent.setEllipsize(TruncateAt.END);
						} else {
							holder.extend.setVisibility(View.GONE);
						}
					}
				}
				if (!Tool.isEmpty(list.get(position).refer)
						&& !Tool.isEmpty(list.get(position).refer.images)
						&& list.get(position).refer.images.length > 0) {
					holder.myGridview.setVisibility(View.VISIBLE);
					// Referenced images use MyGridAdapter2 rather than MyGridAdapter.
					MyGridAdapter2 adapter = new MyGridAdapter2(
							list.get(position).refer.images, context);
					holder.myGridview.setAdapter(adapter);
				} else {
					holder.myGridview.setVisibility(View.GONE);
				}

			}
		} else if ("3".equals(list.get(position).type)) {
			// Type 3 shows only the share card built from the row's own sharing, on the gray
			// background; text, grid and the referenced name are hidden.
			holder.desOne.setVisibility(View.VISIBLE);
			holder.desOne.setText("发布一个活动");
			holder.articleContent.setVisibility(View.GONE);
			holder.commentContent.setVisibility(View.GONE);
			holder.extend.setVisibility(View.GONE);
			holder.myGridview.setVisibility(View.GONE);
			holder.otherName.setVisibility(View.GONE);
			holder.hasBackLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.lightgray_bg_zf));
			holder.huodongLayout.setVisibility(View.VISIBLE);
			if (!Tool.isEmpty(list.get(position).sharing)) {
				ImageLoader.getInstance().displayImage(
						list.get(position).sharing.image_url, holder.huodong_img3);
			}
			if (!Tool.isEmpty(list.get(position).sharing)
					&& !Tool.isEmpty(list.get(position).sharing.brief)) {
				holder.tv_brief.setVisibility(View.VISIBLE);
				holder.tv_brief.setText(list.get(position).sharing.brief);
			} else {
				holder.tv_brief.setVisibility(View.GONE);
			}
			if (!Tool.isEmpty(list.get(position).sharing)
					&& !Tool.isEmpty(list.get(position).sharing.title)) {
				holder.theme.setVisibility(View.VISIBLE);
				holder.theme.setText(list.get(position).sharing.title);
			} else {
				holder.theme.setVisibility(View.GONE);
			}

		}
		final ViewHolder hl1 = holder;
		// Each bind installs a fresh listener whose flag starts true, so the first tap after a
		// bind expands. Expanding clears the ellipsis, and because flag is already false,
		// setSingleLine(false) lifts the line limit. Collapsing restores six lines with an
		// ellipsis.
		hl1.extend.setOnClickListener(new OnClickListener() {
			Boolean flag = true;

			@Override
			public void onClick(View v) {
				if (flag) {
					flag = false;
					hl1.commentContent.setEllipsize(null);
					hl1.commentContent.setSingleLine(flag);
					hl1.extend
							.setText("收缩");
				} else {
					flag = true;
					hl1.commentContent.setMaxLines(6);
					hl1.commentContent.setEllipsize(TruncateAt.END);
					hl1.extend
							.setText("展开");
				}
			}
		});
		// Opens the company page with user_id only, while the name tap also passes user_name.
		holder.photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到公司详情
				Intent intent = new Intent(context,
						DynamicMyCompanyActivity.class);

				intent.putExtra("user_id", list.get(position).user_id);
				context.startActivity(intent);
			}
		});
		// 点赞人
		if ("".equals(list.get(position).praise_people)) {
			// Only an exact empty string hides the liker line; any other value, null included,
			// takes the visible branch.
			holder.image_view_zan.setVisibility(View.GONE);
			holder.text_view_zan.setVisibility(View.GONE);
			holder.tv_line_zan.setVisibility(View.GONE);
		} else {
			holder.image_view_zan.setVisibility(View.VISIBLE);
			holder.text_view_zan.setVisibility(View.VISIBLE);
			holder.text_view_zan.setText(list.get(position).praise_people);
			holder.tv_line_zan.setVisibility(View.VISIBLE);
		}

		holder.username.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到公司详情
				Intent intent = new Intent(context,
						DynamicMyCompanyActivity.class);

				intent.putExtra("user_id", list.get(position).user_id);
				intent.putExtra("user_name", list.get(position).user_name);
				context.startActivity(intent);
			}
		});
		holder.otherName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到公司详情
				Intent intent = new Intent(context,
						DynamicMyCompanyActivity.class);

				// Uses the referenced author's id, so this opens the company page of the post
				// being forwarded.
				intent.putExtra("user_id", list.get(position).refer.user_id);
				intent.putExtra("user_name", list.get(position).user_name);
				context.startActivity(intent);
			}
		});
		holder.zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label decides, so once a reply has rewritten it, the next tap sends the
				// opposite request.
				String zanOrNo = holder1.zan.getText().toString();
				if ("赞".equals(zanOrNo)) {
					praiseHttp(list.get(position).dynamic_id, holder1.zan,
							holder1.text_view_zan, holder1.image_view_zan);
				} else {
					// 取消赞,请求服务器
					cancelPraiseHttp(list.get(position).dynamic_id,
							holder1.zan, holder1.text_view_zan,
							holder1.image_view_zan);
				}
			}
		});

		holder.pinlun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				//显示输入法
				SoftInputMethodUtil.showSoftInput(context);
				
				// Sets up a plain comment on this row. pos and dynamicId pick the target. Clearing
				// both tags drops any reply target left from earlier, so doInBackground sends no
				// replied_user_id and the local comment gets no replied_user_name.
				pos = position;
				is_comment_reply = false;
				msg.setTag(null); // 设置标签为空，若要添加回复评论，需要初始化

				msg.setHint("说点什么……");
				msg.requestFocus();
				pinglun.setTag(null);

				pinglun.setVisibility(View.VISIBLE);
				dynamicId = list.get(position).dynamic_id;
				rlContainer_dynamic.setVisibility(View.VISIBLE);
				
			}
		});

		holder.delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The activity does the removal; it gets both the post id and the row index.
				context.delete(list.get(position).dynamic_id, position);
			}
		});
		holder.zhuanfa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.zhuanfa(list.get(position).dynamic_id);
			}
		});

		holder.myGridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int imageIndex, long id) {
				// Builds the full-size URL list for the pager: own images for type 1, or
				// referenced images for a type 2 row without sharing. Any other row passes null
				// URLs along with the tapped index. For example, tapping the third of four images
				// sends index 2 and four original_image_url values.
				String[] imageStrings = null;
				if ("1".equals(list.get(position).type)) {
					imageStrings = new String[list.get(position).images.length];
					for (int i = 0; i < list.get(position).images.length; i++) {
						imageStrings[i] = list.get(position).images[i].original_image_url;
					}
				} else if ("2".equals(list.get(position).type)
						&& Tool.isEmpty(list.get(position).sharing)
						&& !Tool.isEmpty(list.get(position).refer)) {
					imageStrings = new String[list.get(position).refer.images.length];
					for (int i = 0; i < list.get(position).refer.images.length; i++) {
						imageStrings[i] = list.get(position).refer.images[i].original_image_url;
					}
				}
				imageBrower(imageIndex, imageStrings);
			}
		});
		return convertView;
	}

	private void imageBrower(int position, String[] urls) {
		// The pager receives the URL array as image_urls and the tapped grid cell as image_index.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Child views of one inflated row, kept in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView articleContent;
		TextView commentContent;
		TextView username;
		TextView otherName;
		ImageView photo, huodong_img3, image_view_zan;
		TextView time;
		TextView pinlun;
		TextView zan;
		TextView theme;
		TextView delete, zhuanfa;
		NoScrollGridView myGridview;
		LinearLayout hasBackLayout;
		LinearLayout huodongLayout;
		MyListView myListView;
		TextView extend, desOne, photo_txt, tv_brief, text_view_zan, tv_line_zan;
	}

	
	
	/*
	 * 用来接收返回数据的回调
	 */
	public Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public void onPostExecute(Object result, int id) {
			// The progress dialog opened by the publish button is closed for every result, before
			// any parsing.
			DialogUtils.DismissProgressDialog();
			if (id == 1) {
				PublishComment res = new PublishComment();
				try {
					res = JsonDataGetApi.getObject(String.valueOf(result), res);
					// Result "0" means success. A reply that fails to parse throws into the catch
					// below, which only prints the trace, so no failure toast appears in that
					// case.
					if (res.getResult().equals("0")) {
						Intent intent = new Intent();
						intent.setAction("com.android.action.shangquanadapter");
						// Announces a published comment with this action string before the list is
						// updated.
						context.sendBroadcast(intent);
						String comment_id = res.getData()[0].comment_id;
						// The comment model is an inner class three levels deep, so each enclosing
						// instance is created along the way.
						InfoList.update.comment c =new UserBusinessInfoList().new InfoList().new update().new comment();
						// Text and name are read from the live views, so msg must still hold the
						// sent text when the reply arrives.
						c.comment_content = msg.getText().toString();
						c.comment_user_name = username.getText().toString();
						c.comment_id = comment_id;
						if(pinglun.getTag()!=null){
							c.replied_user_name = pinglun.getTag().toString();
						}

						// A plain comment on a row with no comments gets a new list holding only
						// this comment. A reply always goes to the row at comment_pos.
						if (!is_comment_reply && Tool.isEmpty(list.get(pos).comments)) {
							ArrayList<InfoList.update.comment> commentslist = new ArrayList<InfoList.update.comment>();
							commentslist.add(c);
							list.get(pos).comments = commentslist;
						} else {
							if (is_comment_reply){
								// Adding at size() appends the reply to the end of that row's
								// comments.
								list.get(comment_pos).comments.add(list.get(comment_pos).comments.size(), c);
								Log.i("MyLog", "comment_pos----------"+comment_pos);
								is_comment_reply = false;
							}else{
								list.get(pos).comments.add(list.get(pos).comments.size(), c);
								Log.i("MyLog", "pos----------"+pos);
							}
						}
						
						if(cAdapter!=null){
							cAdapter.notifyDataSetChanged();
						}
						
						 pinglun.setTag(null);
						 // Clears the reply name and hides the input panel through the emoji
						 // sender.
						 emojiSender.setSenderPanGONE(pinglun);
					} else {
						ToastUtil.showToastWaring(context, "评论发表失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onCancelled(int id) {

		}

		@Override
		public Object doInBackground(Object dynamic, int id) {
			// Only id 1 builds a request; any other id returns null.
			if (id == 1) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", MyApplication.getInstance().getUser_id());
				params.put("dynamic_id", String.valueOf(dynamic));
				// replied_user_id is sent only when msg carries a tag, and the comment button
				// clears that tag for plain comments.
				if (msg.getTag() != null) {
					params.put("replied_user_id", msg.getTag().toString());
				}
				params.put("content", msg.getText().toString());
				String result = RequestDataManager.GetResultByParam(
						"/api/userdynamic/addcomment", params);
				Log.i("msg", "商圈中的评论或回复评论  result:::" + result);
				// The raw reply is returned unparsed; onPostExecute parses it.
				return result;
			}

			return null;
		}
	};

	// 获取发表动态的时间
	public String getStandardDate(String timeStr) {

		// Turns a seconds timestamp into a relative label, such as 5分钟前 or 刚刚, by picking the
		// largest unit that rounds above one.
		StringBuffer sb = new StringBuffer();

		long t = Long.parseLong(timeStr);
		// The timestamp is in seconds, hence the ×1000 before subtracting it from
		// currentTimeMillis.
		long time = System.currentTimeMillis() - (t * 1000);
		// mill truncates, because time/1000 is long division before ceil. minute, hour and day
		// divide by a float last and so round up. Example: 90 s ago gives mill 90, minute
		// ceil(1.5)=2, hour 1, day 1.
		long mill = (long) Math.ceil(time / 1000);// 秒前  
        long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前  
        long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时  
        long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前  
        
        // Units are checked from days down. At 90 s, day−1 and hour−1 are 0 and minute−1 is 1,
        // giving 2分钟前. At 3570 s, minute rounds to 60 and becomes 1小时前. At 25 h, day rounds to 2,
        // giving 2天前. At 30 s, the label is 30秒前; 1 s or less, and future times, give 刚刚.
        if (day - 1 > 0) {  
            sb.append(day + "天");  
        } else if (hour - 1 > 0) {  
        	// hour rounds up to 24 only when day still rounds to 1, e.g. 23.5 h ago, and that case
        	// reads 1天.
        	if (hour >= 24) {  
                sb.append( "1天"); 
                } else {  
                    sb.append( hour + "小时"); 
                }
        } else if (minute - 1 > 0) {  
        	if (minute == 60) {  
                sb.append("1小时"); 
                } else {  
                    sb.append( minute + "分钟"); 
                }
        } else if (mill - 1 > 0) {  
        	if (mill == 60) {  
                sb.append("1分钟");  
            } else {  
                sb.append( mill + "秒");
            } 
        } else {  
            sb.append("刚刚");  
        }  
        // Every label except 刚刚 gets the 前 suffix.
        if (!sb.toString().equals("刚刚")) {  
        	sb.append("前");
        }  
		return sb.toString();

	}
	
	/**
	 * 点赞
	 * @param dynamic_id
	 * @param view
	 * @param praisePeopleView
	 * @param image_view_zan
	 */
	public void praiseHttp(String dynamic_id, final TextView view,
			final TextView praisePeopleView, final ImageView image_view_zan) {
		Map<String, String> map_params = PostParamsDefault.getParams();
		map_params.put("dynamic_id", dynamic_id);
		map_params.put("user_id", MyApplication.getInstance().getUser_id());
		// Status "0" likes and "-1" unlikes, both on the same endpoint. The reply's praise_people
		// rewrites the liker line, and an empty string hides the line and its icon.
		map_params.put("status", "0");
		// The common params from PostParamsDefault are extended with the post, user and status.
		// Volley delivers the reply on the main thread, so the listeners can change the views
		// directly.
		post_zan = new StringRequest(RequestDataManager.pathUrl
				+ "/api/userdynamic/praise", map_params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						PraisePeople bean = new Gson().fromJson(response,
								PraisePeople.class);
						if ("0".equals(bean.getResult())) {
							Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT)
									.show();

							 // A successful like switches the label to 取消, so the next tap on this
							 // row unlikes.
							 view.setText("取消");
							if ("".equals(bean.getPraise_people())) {
								praisePeopleView.setVisibility(View.GONE);
								image_view_zan.setVisibility(View.GONE);
							} else {
								praisePeopleView.setVisibility(View.VISIBLE);
								praisePeopleView.setText(bean
										.getPraise_people());
								image_view_zan.setVisibility(View.VISIBLE);
							}
						} else {
							Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT)
									.show();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error);
						Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		// Adding the request to the queue sends it; the reply comes back to the listeners above.
		mRequestQueue.add(post_zan);
	}

	/**
	 * 取消赞
	 * 
	 * @param dynamic_id
	 * @param view
	 * @param praisePeopleView
	 * @param image_view_zan
	 */
	public void cancelPraiseHttp(String dynamic_id, final TextView view,
			final TextView praisePeopleView, final ImageView image_view_zan) {

		Map<String, String> map_params = PostParamsDefault.getParams();
		map_params.put("dynamic_id", dynamic_id);
		map_params.put("user_id", MyApplication.getInstance().getUser_id());
		map_params.put("status", "-1");
		post_zan = new StringRequest(RequestDataManager.pathUrl
				+ "/api/userdynamic/praise", map_params,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);

						PraisePeople bean = new Gson().fromJson(response,
								PraisePeople.class);
						if ("0".equals(bean.getResult())) {
							Toast.makeText(context, "已取消赞", Toast.LENGTH_SHORT)
									.show();
							// A successful unlike switches the label back to 赞.
							view.setText("赞");
							if ("".equals(bean.getPraise_people())) {
								praisePeopleView.setVisibility(View.GONE);
								image_view_zan.setVisibility(View.GONE);
							} else {
								praisePeopleView.setVisibility(View.VISIBLE);
								praisePeopleView.setText(bean
										.getPraise_people());
								image_view_zan.setVisibility(View.VISIBLE);
							}

						} else {
							Toast.makeText(context, "取消赞失败",
									Toast.LENGTH_SHORT).show();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error);
						Toast.makeText(context, "取消赞失败", Toast.LENGTH_SHORT)
								.show();
					}
				});
		mRequestQueue.add(post_zan);
	}

	/**
	 * 链接正则表达式
	 * @param activity
	 * @param content
	 * @return
	 */
	public SpannableString convertString2Link(Activity activity, String content) {
		// Marks two kinds of text as clickable spans: links as type 1 and mobile-style numbers as
		// type 2, each handled by NoLineClickSpan. content must not be null, because the matchers
		// and the SpannableString are built from it.
		final String http_or_https = "(http://|https://)";
		final String strRegex1 = http_or_https
				+ "{0,1}[A-Za-z0-9][A-Za-z0-9\\-\\.]+[A-Za-z0-9]\\.[A-Za-z]{2,}[#-~]*";
		// A phone-number pattern: a 13, 15 or 18 prefix with a restricted third character, then
		// eight digits. It is not anchored, so it can match inside a longer digit run.
		final String strRegex2 = "((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}";
		int start_point1 = 0;
		int end_point1;
		int start_point2 = 0;
		int end_point2;

		Pattern pattern1 = Pattern.compile(strRegex1, Pattern.CASE_INSENSITIVE);
		Pattern pattern2 = Pattern.compile(strRegex2, Pattern.CASE_INSENSITIVE);
		Matcher matcher1 = pattern1.matcher(content);
		Matcher matcher2 = pattern2.matcher(content);

		SpannableString sps = new SpannableString(content);

		// 1：链接，2：电话号码
		while (matcher1.find(start_point1)) {
			end_point1 = matcher1.end();
			String hit = matcher1.group(0);
			ClickableSpan click_span = new NoLineClickSpan(activity, hit, 1);
			// The end minus the match length is the match's start offset.
			sps.setSpan(click_span, end_point1 - hit.length(), end_point1,
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

			start_point1 = end_point1;
		}

		// The phone scan runs over the whole text separately from the link scan.
		while (matcher2.find(start_point2)) {
			end_point2 = matcher2.end();
			String hit = matcher2.group();
			ClickableSpan click_span = new NoLineClickSpan(activity, hit, 2);
			sps.setSpan(click_span, end_point2 - hit.length(), end_point2,
					SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

			start_point2 = end_point2;
		}

		return sps;
	}

}
