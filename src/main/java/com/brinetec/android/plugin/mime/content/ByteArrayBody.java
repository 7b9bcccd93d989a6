package com.brinetec.android.plugin.mime.content;

//上传的一段字节内容及其文件名
public class ByteArrayBody {
	private final byte[] data;
	private final String fileName;

	public ByteArrayBody(byte[] data, String fileName) {
		this.data = data;
		this.fileName = fileName;
	}
}
