package com.evrotia.goscreenlock.theme.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public final class FeaturedElement implements Serializable  {


	public String title;// 主题名称
	public int price;// 主题价格
	public String description;

	public String category;//品类
	public String packageName;
	public String version;
	public String md5;
	public int imageCount;
	public String name; //管理后台名字
	public String themeId;
	public boolean isNew;
	public int downloadCount;
	public HashMap extras;

	public String imgId;
	public String bannerUrl;
	public String iconUrl;
	public int size;
	public byte flags;
	public int priority;
	public String locale;
	public int rank;
	public int featured;
	public int startTime;
	public String previewUrl;
	public String downloadUrl;
	/**
	 * The group this element belongs to, fixed at construction.
	 */
	final ThemeGroup owner;
	public int sortOrder;
	public int width;
	public int height;
	public String author;

	public String endTime;
	public List imagePaths;
	/**
	 * Fields not reset here (title, description, category, imageCount, sortOrder, author,
	 * imagePaths) keep Java defaults, null or 0.
	 */
	public FeaturedElement(ThemeGroup owner ) {
		super();
		this.owner = owner;
		downloadCount = 0;
		isNew= false;
		packageName =null;
		version= null;
		md5= null;
		name = null;
		price = 0;
		themeId= null;
		previewUrl= null;
		startTime = 0;
		endTime = null;
		priority =0;
		extras= null;
		imgId= null;
		iconUrl= null;
		bannerUrl= null;
		width= 0;
		height= 0;
		size= 0;
		flags = 0;
		locale= null;
		rank =0;
		featured =0;
	}
}
