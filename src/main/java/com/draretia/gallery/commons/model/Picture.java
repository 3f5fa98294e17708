package com.draretia.gallery.commons.model;

/**
 * A picture of the gallery, with the URLs of its file, thumbnail and resized copy.
 */
public class Picture {
	private long id;
	private String title;
	private long parent_id;
	private String fileUrl;
	private String thumbUrl;
	private String resizedUrl;
	private String fileName;
	/**
	 * An extension the saved file must carry; null keeps the file name as it is.
	 */
	private String forceExtension;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getParent_id() {
		return parent_id;
	}

	public void setParent_id(long parent_id) {
		this.parent_id = parent_id;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/**
	 * A picture without a resized copy, such as a favourite read back from the database, gives
	 * its file URL.
	 */
	public String getResizedUrl() {
		return resizedUrl != null ? resizedUrl : fileUrl;
	}

	public void setResizedUrl(String resizedUrl) {
		this.resizedUrl = resizedUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getForceExtension() {
		return forceExtension;
	}
}
