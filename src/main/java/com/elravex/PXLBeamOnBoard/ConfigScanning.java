/*
 * Bundles the settings for one scan: a rectangle, a time-out, a video length, a password and a
 * FilesDataList fixed at construction, plus values set afterwards such as file data, a signature
 * placeholder name and a frames path. Every value is stored exactly as given, with no range or
 * null checks, and the getters hand the same objects back.
 */
package com.elravex.PXLBeamOnBoard;

public class ConfigScanning {
	
	private int timeOut;
	private int videoLength;
	
	private String password;
	
	private FilesDataList files;
	
	/**
	 * The rectangle is four separate ints; nothing checks that width or height is positive or that
	 * it fits any frame.
	 */
	private int rect_x;
	private int rect_y;
	private int rect_width;
	private int rect_height;
	
	/**
	 * No constructor or setter in this class assigns fileType or fileDescription, so their getters
	 * always return 0 and null.
	 */
	private int fileType;
	private String fileDescription;
	
	/**
	 * fileDataLength is set apart from fileData and is never compared with the array's length, so
	 * callers must keep the two consistent.
	 */
	private int fileDataLength;
	private byte[] fileData;
	
	private boolean expectSecondScanNotification;
	
	private String signaturePlaceholderName;
	
	private boolean saveMrzLines;
	
	private String captureToolFramesPath;
	
	/**
	 * The only constructor that takes both flags; captureToolFramesPath stays null here until
	 * setCaptureToolFramesPath is called.
	 */
	public ConfigScanning(int rect_x, int rect_y, int rect_width, int rect_height, int timeOut, int videoLength, String password, FilesDataList files, boolean expectSecondScanNotification, boolean saveMrzLines){
		this.rect_x = rect_x;
		this.rect_y = rect_y;
		this.rect_width = rect_width;
		this.rect_height = rect_height;
		this.timeOut = timeOut;
		this.videoLength = videoLength;
		this.password = password;
		this.files = files;
		this.expectSecondScanNotification = expectSecondScanNotification;
		this.saveMrzLines = saveMrzLines;
	}
	
	/**
	 * Same fields as the first constructor, with both flags forced to false and no frames path.
	 */
	public ConfigScanning(int rect_x, int rect_y, int rect_width, int rect_height, int timeOut, int videoLength, String password, FilesDataList files){
		/* expectSecondScanNotification disabled as default */
		this.rect_x = rect_x;
		this.rect_y = rect_y;
		this.rect_width = rect_width;
		this.rect_height = rect_height;
		this.timeOut = timeOut;
		this.videoLength = videoLength;
		this.password = password;
		this.files = files;
		this.expectSecondScanNotification = false;
		this.saveMrzLines = false;
	}

	/**
	 * Like the eight-argument constructor but also records captureToolFramesPath.
	 */
	public ConfigScanning(int rect_x, int rect_y, int rect_width, int rect_height, int timeOut, int videoLength, String password, FilesDataList files, String captureToolFramesPath){
		/* expectSecondScanNotification disabled as default */
		this.rect_x = rect_x;
		this.rect_y = rect_y;
		this.rect_width = rect_width;
		this.rect_height = rect_height;
		this.timeOut = timeOut;
		this.videoLength = videoLength;
		this.password = password;
		this.files = files;
		this.expectSecondScanNotification = false;
		this.saveMrzLines = false;
		this.captureToolFramesPath = captureToolFramesPath;
	}
	
	public int getTimeOut(){
		return timeOut;
	}
	
	public int getVideoLength() {
		return videoLength;
	}

	public String getPassword() {
		return password;
	}
	
	public FilesDataList getFiles() {
		return files;
	}
	
	public int getRect_x() {
		return rect_x;
	}

	public int getRect_y() {
		return rect_y;
	}

	public int getRect_width() {
		return rect_width;
	}

	public int getRect_height() {
		return rect_height;
	}

	public int getFileType() {
		return fileType;
	}

	public String getFileDescription() {
		return fileDescription;
	}

	public int getFileDataLength() {
		return fileDataLength;
	}

	public byte[] getFileData() {
		return fileData;
	}

	public boolean getExpectSecondScanNotification() {
		return expectSecondScanNotification;
	}

	public void setFileDataLength(int length) {
		this.fileDataLength = length;
	}

	/**
	 * Keeps the caller's array reference, so later writes to that array show through getFileData.
	 */
	public void setFileData(byte[] data) {
		this.fileData = data;
	}
	
	public String getSignaturePlaceholderName() {
		return signaturePlaceholderName;
	}

	/**
	 * signaturePlaceholderName is null until this is called; no constructor sets it.
	 */
	public void setSignaturePlaceholderName(String signaturePlaceholderName) {
		this.signaturePlaceholderName = signaturePlaceholderName;
	}

	public boolean getSaveMrzLines() {
		return saveMrzLines;
	}

	public void setCaptureToolFramesPath(String captureToolFramesPath) { this.captureToolFramesPath = captureToolFramesPath; }

	public String getCaptureToolFramesPath() { return captureToolFramesPath; }
}
