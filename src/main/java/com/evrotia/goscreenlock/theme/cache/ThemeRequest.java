/*
 * Describes a download built from a ThemeItem2. The item's first group entry is an absolute file
 * path, split here into folder and file name, and its first tag is the URL.
 */
package com.evrotia.goscreenlock.theme.cache;

/**
 * 主题请求类
 * 
 */
public final class ThemeRequest extends ThemeItem2 {

	private String fileName = null;	/* 请求文件名 */
	private String folder = null;	/* 保存的目录 */
	private String url = null;		/* 请求的地址 */
	
	private String fullPath = null;
	
	public ThemeRequest() {
		super(1);
	}
	
	/**
	 * 初始化，由数据项初始化
	 * 
	 * @param item
	 *            数据项
	 */
	public ThemeRequest(ThemeItem2 item) {
		super(item);
		setRank(1);
		fullPath = (String)item.getGroups().get(0);
		
		String absPath = (String)item.getGroups().get(0);
		try {
			// Example: "/sdcard/t/a.png" gives folder "/sdcard/t/" and file name "a.png". With no
			// '/', pos is -1, so the folder is "" and the whole path becomes the name.
			int pos = absPath.lastIndexOf('/');
			this.folder = absPath.substring(0, pos+1);
			this.fileName = absPath.substring(pos+1);
			url = (String)item.getTags().get(0);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取文件名
	 * 
	 * @return 文件名
	 */
	public final String getFileName() {
		return fileName;
	}
	
	/**
	 * 获取所在文件夹的位置
	 * 
	 * @return 所在文件夹位置
	 */
	public final String getFolder() {
		return folder;
	}
	
	/**
	 * 获取URL
	 * 
	 * @return URL
	 */
	public final String getUrl() {
		return url;
	}
}
