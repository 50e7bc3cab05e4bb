package com.app.junkao.util;

/**
 * Keys of intent extras and preferences shared between screens.
 */
public class Constants {
	/** 用户信息 UserCenterEntity */
	public static final String userCenterInfoKey = "user_center_info";
	/** 用户组名称 */
	public static final String userGroupKey = "user_group";
	/** 用户组ID（AndroidForum 偏好设置） */
	public static final String userGroupIdKey = "user_group_id";
	/** 分享的标题 */
	public static final String shareContentKey = "share_content";
	/** 帖子 NewsModelEntity */
	public static final String newsModelKey = "news_model";
	/** 选中图片的路径列表 */
	public static final String imagesPathKey = "images_path";
	/** 图片序号 */
	public static final String imgIndexKey = "img_index";
	/** 用户积分 */
	public static final String userScoreKey = "user_score";
	/** 普通用户的用户组名称，普通用户不能在大版块"1"发帖 */
	public static final String normalUserGroupName = "普通会员";
}
