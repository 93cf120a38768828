/*
 * Guesses an image MIME type from the first two bytes of a file. Returns null when the file is
 * absent, cannot be opened or is shorter than two bytes; any unrecognised signature falls back to
 * image/jpeg.
 */
package com.tordavan.twitplus.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MineTypeUtil {
	
    private static String getHexString(byte[] b){ 
        String result = ""; 
        int bCount = b.length;
        for (int i=0;i < bCount;i++){
            // Each byte is offset by 0x100 so toString always gives three hex digits, and dropping
            // the first leaves a zero-padded pair.
            result += Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 ); 
        } 
        return result; 
    } 

	public static String getMimeTypeFromFile(String mineFileName) {
		String ret = null;
		File file = new File(mineFileName);
		if(file.exists()){
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream( file );
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (inputStream != null) {
				byte[] b = new byte[2];
				try {
					int len = inputStream.read(b, 0, 2);
					if(len == 2){
						int start = 0;
						int end = start + 2;
						int flag = 0;
						// Combine the first two bytes into the file signature
						for (int i=start;i < end;i++){
							int temp = b[i] & 0xff;
							flag <<= 8;
							// Packs the bytes big-endian, e.g. 0xFF then 0xD8 yields 0xFFD8, which
							// maps to image/jpeg below.
							flag |= temp;
						}
						if(flag == 0x424D){
							ret = "image/bmp";
						}else if(flag == 0xFFD8){
							ret = "image/jpeg";
						}else if(flag == 0x8950){
							ret = "image/png";
						}else{
							ret = "image/jpeg";
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

}
