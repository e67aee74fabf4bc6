/*
 * Standalone check that writes one fixed UTF-8 text line to a hard-coded Windows path, creating
 * its directories first; main runs it once and prints any IOException.
 */
package com.almero.base.common.autocode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileTest {
	
	public void WriteFile() throws IOException {

		File file = new File("d:\\test\\test\\test.txt");
		File path = new File("d:\\test\\test\\");
		if (!path.exists()) {
			path.mkdirs();
		}
		// An existing file is deleted and recreated before the stream opens.
		if (file.exists()) {
			file.delete();
			file.createNewFile();
		}
		FileOutputStream outer = new FileOutputStream(file);
		OutputStreamWriter outWriter = new OutputStreamWriter(outer, "UTF-8");
		String content = null;
		content = "it's a file access test";
		outWriter.write(content);
		outWriter.flush();
	}

	public static void main(String[] args) {
		FileTest ft=new FileTest();
		try {
			ft.WriteFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
