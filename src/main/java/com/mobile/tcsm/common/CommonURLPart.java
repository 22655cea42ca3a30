/*
 * Holds the server API's request paths as string constants, plus the pieces used to build share
 * page addresses. Each API path starts with a slash and has no host, so it has to be joined to a
 * base address before a request is made. Several paths appear under two names (personal chat,
 * community chat, NPC chat and the phonebook list). Editing one of these constants leaves its twin
 * unchanged, so the two can drift apart.
 */
package com.mobile.tcsm.common;

public class CommonURLPart {
	/**
	 * The two login constants differ only by the trailing "new" segment. Each maps to its own
	 * server path, so moving a caller from one to the other changes which endpoint handles
	 * sign-in.
	 */
	public final static String URL_LOGIN = "/api/user/login"; // 登录接口
	public final static String URL_LOGIN_NEW = "/api/user/loginnew"; // 登录接口new

	public final static String URL_REGISTER = "/api/user/register";// 注册接口
	public final static String URL_GETCOMMUNITY = "/api/community/list";// 商圈接口
	public final static String URL_UPLOADIMG = "/api/image/upload";// 上传图片接口
	/**
	 * Multi-image counterpart of URL_UPLOADIMG; the two paths differ only in the last segment
	 * (multiupload versus upload).
	 */
	public final static String URL_MULTI_UPLOADIMG = "/api/image/multiupload";
	public final static String URL_DOWNLOADIMG = "/api/image/download";// 下载图片接口
	/**
	 * One of two separate dynamic feeds: getupdates here and list in URL_GETUSERDYNAMICLIST, both
	 * under /api/userdynamic/.
	 */
	public final static String URL_GETUSERDYNAMIC = "/api/userdynamic/getupdates"; // 获取最新动态
	public final static String URL_ADDCOMMUNITY = "/api/community/add"; // 新建商圈接口
	/**
	 * Holds the same path as URL_PHONEBOOK below. They are separate constants, so a change to one
	 * is not reflected in the other.
	 */
	public final static String URL_GETPHONEBOOK = "/api/phonebook/list"; // 通信录
	public final static String URL_GETPHONEGROUP = "/api/phonebook/listbygroup"; // 通信录分组
	public final static String URL_COMMUNITYGETDETAIL = "/api/community/getdetail"; // 商圈详情
	/**
	 * Same path as URL_CHAT_SEND_TO_PERSONAL, and URL_GETCHATLIST below matches
	 * URL_CHAT_GET_PERSONAL_LIST. Each pair has to be edited together to stay in step.
	 */
	public final static String URL_ADDCHAT = "/api/chat/add"; // 发送聊天
	public final static String URL_GETCHATLIST = "/api/chat/list"; // 获取聊天记录
	public final static String URL_DELPHONEBOOK = "/api/phonebook/delete"; // 删除通信录
	public final static String URL_ADDBLACKLIST = "/api/blacklist/add"; // 通信录移入黑名单
	public final static String URL_BLICKLIST = "/api/blacklist/list"; // 黑名单
	public final static String URL_DELBLACK = "/api/blacklist/delete"; // 移出黑名单
	public final static String URL_USERDETAIL = "/api/user/getdetail"; // 个人资料
	// 添加好友，检查手机号是否注册
	public final static String URL_FRIENDCHECK = "/api/friend/check";
	public final static String URL_USERLIST = "/api/user/list"; // 查找好友
	public final static String URL_ADDTOGROUP = "/api/phonebook/addtogroup"; // 为分组中添加联系人
	public final static String URL_ADDPHONEBOOKGROUP = "/api/phonebookgroup/add"; // 新建联系人分组
	public final static String URL_GETLATESTCOUNT = "/api/userdynamic/getlatestcount"; // 最新动态tips
	public final static String URL_GETUSERDYNAMICLIST = "/api/userdynamic/list"; // 好友动态
	public final static String URL_USERDYNAMICLISTCOMMENTS = "/api/userdynamic/listcomments"; // 动态评论列表

	/**
	 * Notification paths share the /api/notification/ prefix. URL_GETLATESTCOUNT above uses a
	 * similar segment name but sits under /api/userdynamic/, so the two are not interchangeable.
	 */
	public final static String URL_GETNEWST = "/api/notification/getnewest"; // 系统通知加载
	public final static String URL_GETLATEST = "/api/notification/getlatest"; // 系统通知返回
	public final static String URL_ADDDYNAMIC = "/api/userdynamic/add"; // 发送动态
	public final static String URL_PRAISE = "/api/userdynamic/praise"; // 点赞
	public final static String URL_ADDCOMMENT = "/api/userdynamic/addcomment"; // 评论
	public final static String URL_DELETE_COMMENT = "/api/userdynamic/deletecomment"; // 删除评论
	/**
	 * This path contains an uppercase N, unlike the other paths here. Keep its case exactly as
	 * written when building requests.
	 */
	public final static String URL_PHONEBOOKNEW = "/api/phonebook/getNewest"; // 获取新通信录
	public final static String URL_PHONEBOOK = "/api/phonebook/list"; // 获取通信录
	public final static String URL_FRIENDGETDETAIL = "/api/friend/getdetail"; // 查找好友后好友详细信息
	public final static String URL_FRIENDINVITATIONGETDETAIL = "/api/friendinvitation/list"; // 好友邀请列表
	public final static String URL_SNEDFORWARD = "/api/userdynamic/forward"; // 转发动态
	public final static String URL_ADDCOMMUNITYAUTHENTICATION = "/api/communityauthentication/add"; // 商圈认证
	/**
	 * Joining is covered by two distinct paths, communitymember/add and communityapplication/add.
	 * They are separate endpoints even though their meanings are close.
	 */
	public final static String URL_ADDCOMMUNITYMEMBER = "/api/communitymember/add"; // 申请加入商圈
	public final static String URL_COMMUNITYAPPLICATIONADD = "/api/communityapplication/add"; // 商圈申请
	public final static String URL_ADDCOMMUNITYTITLE = "/api/communitytitle/add"; // 自定义称谓
	public final static String URL_COMMUNITYMEMBERCHECK = "/api/communitymember/check"; // 商圈成员检查

	public final static String URL_COMMUNITYMEMBERSETTITLE = "/api/communitymember/settitle"; // 分配称谓
	public final static String URL_COMMUNITYEDIT = "/api/community/edit"; // 修改商圈
	public final static String URL_COMMUNITYDELETE = "/api/community/delete"; // 删除商圈
	/**
	 * The community message pair (list, accept) has the same list/accept shape as the activity
	 * message pair further down.
	 */
	public final static String URL_COMMUNITYMESSAGE = "/api/communitymessage/list"; // 商圈申请列表
	public final static String URL_COMMUNITYMESSAGEACCEPT = "/api/communitymessage/accept"; // 商圈申请审核结果
	public final static String URL_COMMUNITYMEMBERVERIFY = "/api/communitymember/verify"; // 同意
	public final static String URL_COMMUNITYTITLEDELETE = "/api/communitytitle/delete"; // 删除商圈称谓
	public final static String URL_COMMUNITYTITLEEDIT = "/api/communitytitle/edit"; // 修改称谓
	public final static String URL_COMMUNITYTITLEACTIVELIST = "/api/communitytitle/listactive"; // 商圈启用的称谓列表
	public final static String URL_COMMUNITYTITLELIST = "/api/communitytitle/list";// 商圈称谓列表
	public final static String URL_COMMUNITYMEMBERLISTBYTITLE = "/api/communitymember/listbytitle"; // 按称谓查询成员
	public final static String URL_COMMUNITYDYNAMICSLIST = "/api/communitydynamic/list"; // 商圈动态
	public final static String URL_SAVEPRODUCT = "/api/product/save"; // 保存产品
	public final static String URL_GETPRODUCT = "/api/product/list"; // 产品列表
	public final static String URL_COMMUNITYMEMBERLIST = "/api/communitymember/list"; // 商圈普通用户列表
	/**
	 * Removing another member (delete) and leaving oneself (quit, on the next line) use different
	 * paths under /api/communitymember/.
	 */
	public final static String URL_COMMUNITYMEMBERDELETE = "/api/communitymember/delete"; // 将成员移除商圈
	public final static String URL_QUIT_COMMUNITY = "/api/communitymember/quit"; // 将自己移出商圈
	public final static String URL_COMMUNITYDYNAMICDELETE = "/api/communitydynamic/delete"; // 删除商圈动态
	public final static String URL_USERDYNAMICDELETE = "/api/userdynamic/delete"; // 删除个人动态
	public final static String URL_GETPRODUCTDETAIL = "/api/product/getdetail"; // 产品详细信息
	public final static String URL_CHPASS = "/api/user/modifypassword"; // 修改密码
	public final static String URL_FEEDBACK= "/api/feedback/add"; // 意见反馈
	public final static String URL_SAVESUPPLY = "/api/supply/save"; // 发布供应
	public final static String URL_SAVEDEMAND = "/api/demand/save"; // 发布需求
	public final static String URL_GETSUPPLY = "/api/supply/list"; // 获取供应列表
	public final static String URL_GETDEMAND = "/api/demand/list"; // 获取需求列表
	public final static String URL_CHECKAUTHENTICATED = "/api/user/checkauthenticated"; // 检查是否认证
	/**
	 * The path is listwithoutmanager, with no bytitle segment, so the constant name alone does not
	 * give the path.
	 */
	public final static String URL_COMMUNITYMEMBERLISTBYTITLEWITHOUTMANAGER = "/api/communitymember/listwithoutmanager"; // 除管理员外的列表
	public final static String URL_USERDYNAMICGETDETAIL = "/api/userdynamic/getdetail"; // 查询个人某条动态详情
	public final static String URL_FRIENDINVITATIONLISTFROMPHONE = "/api/friendinvitation/listfromphone"; // 邀请通信录好友
	public final static String URL_FRIENDINVITATIONSEND = "/api/friendinvitation/send"; // (发送邀请)
	public final static String URL_CHECKCODE = "/api/verifycode/check"; // (验证码重置密码)
	public final static String URL_VERIFYCODE = "/api/verifycode/send"; // (忘记密码获取验证码)
	public final static String URL_CZPASS = "/api/user/resetpassword"; // (重置密码)
	public final static String URL_USEREDIT = "/api/user/edit"; // (个人信息编辑)
	public final static String URL_FRIENDINVITATIONACCEPT = "/api/friendinvitation/accept"; // (同意)
	public final static String URL_ADDMEMONAME = "/api/user/addmemoname"; // (备注姓名)
	public final static String URL_ADDREPORT = "/api/report/add"; // (举报)
	public final static String URL_DELETEACTIVITY = "/api/activity/delete"; // 删除活动
	public final static String URL_ADDCOMMUNITYDYNAMIC = "/api/communitydynamic/add"; // 发表商圈动态

	public final static String URL_ADDCOMMUNITYCHAT = "/api/communitychat/add"; // 商圈发送聊天
	public final static String URL_GETCOMMUNITYCHATLIST = "/api/communitychat/list"; // 商圈聊天列表
	/**
	 * This block repeats paths defined elsewhere in the class. Community chat add and list match
	 * URL_ADDCOMMUNITYCHAT and URL_GETCOMMUNITYCHATLIST, and the NPC pair matches URL_ADDNPCCHAT
	 * and URL_GETNPCCHATLIST further down.
	 */
	public final static String URL_CHAT_SEND_TO_PERSONAL = "/api/chat/add"; // 发送个人聊天
	public final static String URL_CHAT_SEND_TO_COMMUNITY = "/api/communitychat/add"; // 发送商圈聊天
	public final static String URL_CHAT_SEND_TO_NPC = "/api/npcchat/add"; // 发送NPC聊天
	public final static String URL_CHAT_GET_PERSONAL_LIST = "/api/chat/list"; // 个人聊天列表
	public final static String URL_CHAT_GET_COMMUNITY_LIST = "/api/communitychat/list"; // 商圈聊天列表
	/**
	 * The constant name contains a double underscore, and references have to match it exactly.
	 */
	public final static String URL_CHAT_GET__NPC_LIST = "/api/npcchat/list"; // NPC聊天列表
	public final static String URL_CITYLIST = "/api/community/citylist"; // 根据城市名得商圈列表无城市名不加参数
	public final static String URL_CHECKACCOUNT = "/api/user/checkaccount"; // 注册前判断手机号是否被注册
	public final static String URL_FRIENDINVITATIONADD = "/api/friendinvitation/add"; // 添加好友
	public final static String URL_COMMUNITYCHANGEMANAGER = "/api/community/changemanager"; // 群主交换管理员
	public final static String URL_ADDNPCCHAT = "/api/npcchat/add"; // 添加NPC信息
	public final static String URL_GETNPCCHATLIST = "/api/npcchat/list"; // 查询NPC信息
	/**
	 * New activities are created through save, and changes go through URL_ACTIVITYEDIT; deletion
	 * is URL_DELETEACTIVITY above.
	 */
	public final static String URL_SAVEACTIVITY = "/api/activity/save"; // 保存发起活动
	public final static String URL_GETACTIVITY = "/api/activity/list"; // 活动列表
	public final static String URL_SNEDACTIVITYINVITATION = "/api/activityinvitation/add"; // (邀请好友参加)
	public final static String URL_GETACTIVITYAPPLICATION = "/api/activitymessage/list"; // 活动消息列表(活动申请列表)
	public final static String URL_ACTIVITYAPPLICATION = "/api/activityapplication/add"; // 活动申请
	public final static String URL_ACTIVITYPARTICIPANTSLIST = "/api/activity/listparticipants"; // 活动参与人
	public final static String URL_ACTIVITYEDIT = "/api/activity/edit"; // 活动修改
	public final static String URL_ACCEPTACTIVITYAPPLICATION = "/api/activitymessage/accept"; // 同意活动申请
	public final static String URL_GETACTIVITYDETAIL = "/api/activity/getdetail"; // 活动详情
	public final static String URL_CHATDELETE = "/api/chat/delete"; // 删除个人聊天记录
	public final static String URL_SHARE_COMMIT = "/api/user/setsharecount"; // 分享提交
	public final static String URL_SHARE_GET_TIMES = "/api/user/getsharecount"; // 获取分享次数
	/**
	 * The only absolute address in the class, written with no trailing slash. The share paths
	 * below each start with a slash, so prefix + path + id joins cleanly. For example,
	 * URL_SHARE_PRE + URL_SHARE_CONTENT_ACTIVITY + "42" ends in "/activity.php?activity_id=42".
	 */
	public final static String URL_SHARE_PRE = "http://share.sharehost.example";
	/**
	 * Each share path ends with "=", so the id is appended directly as the query value; no
	 * encoding is applied here.
	 */
	public final static String URL_SHARE_CONTENT_ACTIVITY = "/activity.php?activity_id=";
	public final static String URL_SHARE_CONTENT_SHEQUN = "/business.php?community_id=";
	public final static String URL_SHARE_CONTENT_ME = "/personal.php?user_id=";
	public final static String URL_MATCHINGLIST = "/api/opportunity/list"; // 匹配列表
	public final static String URL_OPPORTUNITYDELETE = "/api/opportunity/delete"; // 匹配单个删除
	public final static String URL_NEWSLIST = "/api/news/list"; // 资讯发现列表
	public final static String URL_NEWSDELETE = "/api/news/delete"; // 删除资讯
	public final static String URL_NEWSDETAIL = "/api/news/getdetail"; // 资讯详情

	/**
	 * Token registration and cancellation are a matched pair under /api/push/, next to the test
	 * path URL_TEST_TOKEN further down.
	 */
	public final static String URL_REGISTER_TOKEN = "/api/push/register"; // 注册令牌
	public final static String URL_CANCEL_TOKEN = "/api/push/cancel"; // 注销令牌

	public final static String URL_REGISTER_VISITOR = "/api/user/tourist"; // 注册游客ID

	/**
	 * Person and company verification are separate add endpoints. URL_COMPANYAUTHENTICATION checks
	 * a company name under the same company path.
	 */
	public final static String URL_PERSIONRZ = "/api/personauthentication/add"; // (个人认证)
	public final static String URL_COMPANYRZ = "/api/companyauthentication/add"; // (企业认证)
	public final static String URL_COMPANYAUTHENTICATION = "/api/companyauthentication/checkname"; // 企业认证查询
	public final static String URL_PHONEBOOKGROUPDELETE = "/api/phonebookgroup/delete"; // 删除通讯分类

	public final static String URL_BUNINESS_IMAGE = "/api/user/getadimg"; // 首页广告图

	public final static String URL_CHANNEL_CODE = "/api/channel/save"; // 渠道号

	/**
	 * Listing software and the increase call are separate paths under /api/software/.
	 */
	public final static String URL_FREE_SOFTWARE = "/api/software/list"; // 软件列表

	public final static String URL_INCREASE_SOFTWARE = "/api/software/increase"; // 软件+1

	
	public final static String URL_TEST_TOKEN = "/api/push/test";//消息测试
	
	/**
	 * Config get and edit share the /api/userconfig/ prefix and differ only in the last segment.
	 */
	public final static String URL_USERCONFIG="/api/userconfig/get";//配置接口
	public final static String URL_USERCONFIGEDIT="/api/userconfig/edit"; //配置编辑接口
	
	public final static String URL_VERSION="/api/currentversion/check";//版本检查
	
	
	/**
	 * Photo and name each have their own setter path, separate from the general profile edit path
	 * URL_USEREDIT.
	 */
	public final static String URL_CHANGEPHOTO = "/api/user/setphoto"; //设置头像
	public final static String URL_SET_NAME = "/api/user/setname"; //设置用户名
	
	public final static String URL_USERHOBBY= "/api/userhobby/edit";//兴趣标签同步
	
	/**
	 * A third phonebook list path, next to URL_PHONEBOOK and URL_PHONEBOOKNEW.
	 */
	public final static String URL_LISTBYFREQUENCYLIST="/api/phonebook/listbyfrequency";//获取高频通讯录
}
