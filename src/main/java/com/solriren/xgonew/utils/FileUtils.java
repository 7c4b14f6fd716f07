package com.solriren.xgonew.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 删除文件夹下的所有文件和子文件夹
	 * @param filePath 文件或文件夹路径
	 * @param deleteThisPath 是否连filePath本身一起删除
	 * @throws IOException 有文件删除失败
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath && !file.delete()) {
			throw new IOException("cannot delete " + filePath);
		}
	}
}
