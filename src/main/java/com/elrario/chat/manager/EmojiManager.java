/*
 * Maps bracketed emoji codes in chat text to drawable resources and draws matching codes as inline
 * images. A lazily created singleton holds three code-to-drawable maps (default, man, lady), each
 * filled on first request, plus a merged map built from all three; getInstance also builds the
 * static index-to-type table. The static converters scan text with the bracket pattern, look each
 * match up in the merged map, decode the drawable and set an image span over the code's character
 * range, so the underlying text stays unchanged. A separate converter turns a message that is
 * exactly "[图片 path]" into a sampled bitmap loaded from that path.
 */
package com.elrario.chat.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.calvania.samecitybusiness.organization.R;
import com.k.File.UtilPicture;
import com.k.app.Log;
import com.mobile.tcsm.utils.VerticalImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {
	/**
	 * Shared singleton, created on the first getInstance call; the static converters reach the
	 * emoji maps only through it.
	 */
	public static EmojiManager emojiManager;
	
	/**
	 * These three strings are the only type names getWantedFaceType recognises, because
	 * initEmojiTypes stores them at indexes 0, 1 and 2.
	 */
	public static final String EMOJI_TYPE_DEFAULT="default";
	public static final String EMOJI_TYPE_Lady="女士";
	public static final String EMOJI_TYPE_MAN="男士";
	
	/**
	 * Lazily matches the shortest bracketed run of non-whitespace, so "a[酷]b[x y]" yields only
	 * "[酷]"; group 0 includes the brackets, which is the form used as map keys.
	 */
	public static final Pattern PATTENR_EMOJI = Pattern.compile("\\[(\\S+?)\\]");  
	
	/**
	 * Anchored at both ends, so it matches only when the whole text is "[图片", one whitespace
	 * character, a path with no whitespace, and "]"; find therefore succeeds at most once.
	 */
	public static final Pattern PATTENR_PIC = Pattern.compile("^\\[图片\\s(\\S+?)\\]$");
	
	public static final int NUM_PAGE = 1;
		
	/**
	 * Synchronized so that concurrent first calls create a single instance; it also rebuilds the
	 * type table whenever emojiTypes is still null.
	 */
	public static synchronized EmojiManager getInstance () {
		if (emojiManager == null){
			emojiManager = new EmojiManager();
		}
		
		if(emojiTypes==null){
			initEmojiTypes();
		}
		return emojiManager;
	}
	
	/**
	 * Each map is a LinkedHashMap so that iteration follows insertion order, which is the order of
	 * the put calls in the init methods.
	 */
	private Map<String, Integer> mFaceMapAll=new LinkedHashMap<String, Integer>();//所有
	private Map<String, Integer> mFaceMap=new LinkedHashMap<String, Integer>();//默认
	private Map<String, Integer> mManFaceMap=new LinkedHashMap<String, Integer>();//man
	private Map<String, Integer> mLadyFaceMap=new LinkedHashMap<String, Integer>();//lady
	
	
	

	
	public Map<String, Integer> getEmojiMapsAll(){
		// Built only once, while empty: default codes, then man codes, then lady codes, and a
		// later putAll would replace any key that is already present.
		if (mFaceMapAll.size() == 0) {
			mFaceMapAll.putAll(getDefaultFaceMap());
			mFaceMapAll.putAll(getManFaceMap());
			mFaceMapAll.putAll(getLadyFaceMap());
		}
		return mFaceMapAll;
	}
	
	public Map getWantedFaceType(String faceType){
		Log.e("getWantedFaceType:"+faceType);
		// Because the keys 0, 1 and 2 are appended in order, the index found here equals the key.
		// For example, "男士" gives 1 and selects the man map.
		int type=emojiTypes.indexOfValue(faceType);
		Log.e("type:"+type);
		Map faceMap=null;
		switch (type) {
		case 0:
			faceMap=getDefaultFaceMap();
			break;
		case 1:
			faceMap=getManFaceMap();
			break;
		case 2:
			faceMap=getLadyFaceMap();
			break;

		// An unknown type name gives -1 and falls through to this case, so the method returns null
		// and callers must check for it.
		default:
			break;
		}
		return faceMap;
	}
	
	static SparseArray<String> emojiTypes;
	/**
	 * Also callable on its own; each call replaces the table with a new SparseArray holding the
	 * same three entries.
	 */
	static SparseArray<String> initEmojiTypes(){
		emojiTypes=new SparseArray<String>();
		emojiTypes.append(0, EMOJI_TYPE_DEFAULT);
		emojiTypes.append(1, EMOJI_TYPE_MAN);
		emojiTypes.append(2, EMOJI_TYPE_Lady);
		
		return emojiTypes;
	}
	
	public Map<String, Integer> getDefaultFaceMap(){
		// The map's size is the only sign of whether it is loaded: when empty, the init method
		// fills the field and returns that same map.
		return (mFaceMap.size() > 0 ? mFaceMap : initDefaultFaceMap());

	}
	public Map<String, Integer> getManFaceMap(){
		return (mManFaceMap.size() > 0 ? mManFaceMap : initManFaceMap());

	}
	public Map<String, Integer> getLadyFaceMap(){
		return (mLadyFaceMap.size() > 0 ? mLadyFaceMap : initLadyFaceMap());

	}
	
	
	/**
	 * Calling this directly again puts the same keys a second time, which only overwrites values,
	 * so the map never holds duplicates.
	 */
	public Map initDefaultFaceMap(){
		mFaceMap.put("[闭嘴]",R.drawable.emoji_bizui);
		mFaceMap.put("[再见]",R.drawable.emoji_byebye);
		mFaceMap.put("[大笑]",R.drawable.emoji_daxiao);
		mFaceMap.put("[诡异]",R.drawable.emoji_guiyi);
		mFaceMap.put("[你好]",R.drawable.emoji_hi);
		mFaceMap.put("[惊呆]",R.drawable.emoji_jingdai);
		mFaceMap.put("[惊吓]",R.drawable.emoji_jingxia);
		mFaceMap.put("[噘嘴]",R.drawable.emoji_juezui);
		mFaceMap.put("[酷]",R.drawable.emoji_ku);
		mFaceMap.put("[困]",R.drawable.emoji_kun);
		mFaceMap.put("[流泪]",R.drawable.emoji_liulei);
		mFaceMap.put("[怒]",R.drawable.emoji_nu);
		mFaceMap.put("[撇嘴]",R.drawable.emoji_piezui);
		mFaceMap.put("[瞧不起]",R.drawable.emoji_qiaobuqi);
		mFaceMap.put("[失望]",R.drawable.emoji_shiwang);
		mFaceMap.put("[吐]",R.drawable.emoji_tu);
		mFaceMap.put("[委屈]",R.drawable.emoji_weiqu);
		mFaceMap.put("[疑问]",R.drawable.emoji_yiwen);
		mFaceMap.put("[晕]",R.drawable.emoji_yun);
		mFaceMap.put("[晕乎]",R.drawable.emoji_yunhu);
		return mFaceMap;
	}
	
	
	public Map initManFaceMap(){

		mManFaceMap.put("[男士_微笑]",R.drawable.emoji_man_weixiao);
		mManFaceMap.put("[男士_盛怒]",R.drawable.emoji_man_shengnu);
		mManFaceMap.put("[男士_自信]",R.drawable.emoji_man_zixin);
		mManFaceMap.put("[男士_委屈]",R.drawable.emoji_man_weiqu);
		mManFaceMap.put("[男士_惊讶]",R.drawable.emoji_man_jingya);
		mManFaceMap.put("[男士_无所谓]",R.drawable.emoji_man_wusuowei);
		mManFaceMap.put("[男士_酷]",R.drawable.emoji_man_ku);
		mManFaceMap.put("[男士_抠鼻]",R.drawable.emoji_man_koubi);
		mManFaceMap.put("[男士_流汗]",R.drawable.emoji_man_liuhan);
		mManFaceMap.put("[男士_坏笑]",R.drawable.emoji_man_huaixiao);
		mManFaceMap.put("[男士_色]",R.drawable.emoji_man_se);
		mManFaceMap.put("[男士_疑惑]",R.drawable.emoji_man_yihuo);
		mManFaceMap.put("[男士_卖萌]",R.drawable.emoji_man_maimeng);
		mManFaceMap.put("[男士_生气]",R.drawable.emoji_man_shengqi);
		mManFaceMap.put("[男士_困]",R.drawable.emoji_man_kun);
		mManFaceMap.put("[男士_亲]",R.drawable.emoji_man_qin);
		return mManFaceMap;
	}

	
	public Map initLadyFaceMap(){

		mLadyFaceMap.put("[女士_微笑]",R.drawable.emoji_lady_weixiao);
		mLadyFaceMap.put("[女士_脸红]",R.drawable.emoji_lady_lianhong);
		mLadyFaceMap.put("[女士_疑惑]",R.drawable.emoji_lady_yihuo);
		mLadyFaceMap.put("[女士_流汗]",R.drawable.emoji_lady_liuhan);
		mLadyFaceMap.put("[女士_阴险]",R.drawable.emoji_lady_yinxian);
		mLadyFaceMap.put("[女士_鬼脸]",R.drawable.emoji_lady_guilian);
		mLadyFaceMap.put("[女士_恶魔]",R.drawable.emoji_lady_emo);
		mLadyFaceMap.put("[女士_流泪]",R.drawable.emoji_lady_liulei);
		mLadyFaceMap.put("[女士_疲惫]",R.drawable.emoji_lady_pibei);
		mLadyFaceMap.put("[女士_委屈]",R.drawable.emoji_lady_weiqu);
		mLadyFaceMap.put("[女士_撇嘴]",R.drawable.emoji_lady_piezui);
		mLadyFaceMap.put("[女士_飞吻]",R.drawable.emoji_lady_feiwen);
		mLadyFaceMap.put("[女士_霸气]",R.drawable.emoji_lady_baqi);
		mLadyFaceMap.put("[女士_晕]",R.drawable.emoji_lady_yun);
		mLadyFaceMap.put("[女士_面膜]",R.drawable.emoji_lady_mianmo);
		mLadyFaceMap.put("[女士_咒骂]",R.drawable.emoji_lady_zhouma);
		return mLadyFaceMap;
	}
	

     /**
      * 将匹配的表情字符串替换成对应的图片
      * @param activity
      * @param message
      */
     public static CharSequence convertNormalStringToSpannableString(Activity activity, String message)
     {
         String hackTxt;
         // Text that is entirely one bracketed code, such as "[酷]", becomes "[酷] ", so the span
         // covers 0 to 3 and the last character stays plain text.
         if (message.startsWith("[") && message.endsWith("]"))
         {
             hackTxt = message + " ";
         }
         else {
             hackTxt = message;
         }
         SpannableString value = SpannableString.valueOf(hackTxt);
         
         Matcher matcher = PATTENR_EMOJI.matcher(value);
         
         // Codes that are not in the merged map, such as "[abc]", are skipped and stay as plain
         // text.
         while (matcher.find()) {
             String emojiKey = matcher.group(0);
             int start = matcher.start();
             int end = matcher.end();
             
             if (EmojiManager.getInstance().getEmojiMapsAll().containsKey(emojiKey)) {
             int face = EmojiManager.getInstance().getEmojiMapsAll().get(emojiKey);
				BitmapFactory.Options options = new BitmapFactory.Options();
					// 表情图片的缩放比例,缩小为1/2
				options.inSampleSize = 2;
                // With a sample size of 2 the decoded bitmap is half the resource's width and
                // height, for example 64x64 pixels becomes 32x32.
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), face, options);
                 if (bitmap != null) {
                	// Baseline alignment puts the bottom of the image on the text baseline.
                	ImageSpan imageSpan = new ImageSpan(activity, bitmap, ImageSpan.ALIGN_BASELINE);
                     // Exclusive on both ends, so text typed right before or after the code is not
                     // pulled into the image span.
                     value.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
         
         return value;
     }
     
 

     /**
      * 将匹配的表情字符串替换成对应的图片
      * @param activity
      * @param message
      */
     public static CharSequence convertNormalStringToSpannableStringOption2(Activity activity, String message)
     {
         String hackTxt;
         if (message.startsWith("[") && message.endsWith("]"))
         {
             hackTxt = message + " ";
         }
         else {
             hackTxt = message;
         }
         SpannableString value = SpannableString.valueOf(hackTxt);
         
         Matcher matcher = PATTENR_EMOJI.matcher(value);
         
         while (matcher.find()) {
             String emojiKey = matcher.group(0);
             int start = matcher.start();
             int end = matcher.end();
             
             if (EmojiManager.getInstance().getEmojiMapsAll().containsKey(emojiKey)) {
             int face = EmojiManager.getInstance().getEmojiMapsAll().get(emojiKey);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
                 // Decodes the resource at full size and wraps it in the app's VerticalImageSpan
                 // instead of a baseline ImageSpan.
                 Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), face);
                 if (bitmap != null) {
                	 ImageSpan imageSpan = new VerticalImageSpan(bitmap);
                     value.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                 }
             }
         }
      
         return value;
     }

     
     /**
      * 将匹配的表情字符串替换成对应的图片
      * @param activity
      * @param message
      */
     public static SpannableString convertNormalStringToSpannableString(Activity activity, SpannableString message)
     {
         // Works on the caller's own SpannableString, so the spans are added to the object that
         // was passed in and no copy is made.
         SpannableString value =message;
         
         Matcher matcher = PATTENR_EMOJI.matcher(value);
         
         while (matcher.find()) {
             String emojiKey = matcher.group(0);
             int start = matcher.start();
             int end = matcher.end();
             
             if (EmojiManager.getInstance().getEmojiMapsAll().containsKey(emojiKey)) {
             int face = EmojiManager.getInstance().getEmojiMapsAll().get(emojiKey);
                 // Same lookup as the String overload, but without the padding step and with a
                 // full-size bitmap in a VerticalImageSpan.
                 Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), face);
                 if (bitmap != null) {
                	 ImageSpan imageSpan = new VerticalImageSpan(bitmap);
                     value.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                 }
             }
         }
         
         return value;
     }
     
     
     
     /**
      * 将匹配的表情字符串替换成对应的图片
      * @param activity
      * @param message
      */
     public static SpannableString convertNormalStringToSpannableString2(Activity activity, SpannableString message)
     {
         SpannableString value =message;
         
         Matcher matcher = PATTENR_EMOJI.matcher(value);
         
         while (matcher.find()) {
             String emojiKey = matcher.group(0);
             int start = matcher.start();
             int end = matcher.end();
             
             if (EmojiManager.getInstance().getEmojiMapsAll().containsKey(emojiKey)) {
             int face = EmojiManager.getInstance().getEmojiMapsAll().get(emojiKey);
                 Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), face);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
                 if (bitmap != null) {
                	 ImageSpan imageSpan = new VerticalImageSpan(bitmap);
                     value.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                 }
             }
         }
         
         return value;
     }
     
     
     
     
     
     
     
     
     
     /**
      * 将"[图片 路径]"字符串替换成对应的缩放图片
      * @param activity
      * @param spannable
      */
     public static SpannableString convertString2PicString(Activity activity, SpannableString spannable)
     {

         
         // Because the pattern is anchored, this loop runs at most once, and only when the entire
         // spannable is a picture marker.
         Matcher matcher = PATTENR_PIC.matcher(spannable);
         
         while (matcher.find()) {
             String picText = matcher.group(0);
             try {
            	 int start = matcher.start();
            	 int end = matcher.end();
            	 // The pattern's \s also matches a tab or other whitespace, but the split below
            	 // needs a literal space, so only text containing "[图片 " is decoded.
            	 if(picText.contains("[图片 ")){//确认是图片类型
            		 // Takes the text after the first space and then drops the closing bracket.
            		 // For example, "[图片 /sdcard/a.jpg]" gives "/sdcard/a.jpg]" and then
            		 // "/sdcard/a.jpg".
            		 String temp=picText.split(" ")[1];
            		 String pathPic=temp.substring(0,temp.length()-1);
            		 Log.e(pathPic+" to decode");
            		 // The helper receives 150 and 120 as size arguments; when it returns null, no
            		 // span is set and the marker text stays visible.
            		 Bitmap bitmap=UtilPicture.decodeSampledBitmapFromResource(pathPic, 150, 120);//缩放bitmap
            		 if (bitmap != null) {
            			 ImageSpan imageSpan = new VerticalImageSpan(bitmap);
            			 spannable.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            		 }
				}
			} catch (Exception e) {
				// Any exception thrown while parsing or decoding is only logged, so the spannable
				// is returned without a picture span.
				Log.e(e.getMessage());
			}
             }
         
         return spannable;
     }
    
}
