/*
 * Saves a text payload from the server in two places: a file named fileName at the root of
 * external storage, and an app-private internal file with the same name. It then reads the
 * internal copy back in 512-byte chunks. Any I/O failure is logged and swallowed, so callers never
 * see an exception.
 */
package it.ixlavik.app.serieintv.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileManager {

	public static  void writeToSD(String fromserver, String fileName, Context context) {
		try {
            File root = Environment.getExternalStorageDirectory();
            File file = new File(root, fileName);
            
            // write data on SD card file
            FileWriter writer = new FileWriter(file);
            // FileWriter truncates an existing file, so each call replaces what was stored there
            // before.
            writer.write(fromserver);
            writer.flush();
            writer.close();
            
            // save to phone internal
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // MODE_PRIVATE replaces any earlier internal file of this name instead of appending to
            // it.
            fos.write(fromserver.getBytes());
            fos.close();
            
            // read back from phone internal
			FileInputStream fis = context.openFileInput(fileName);
		    String f = "";
		    byte[] buffer = new byte[512];
		    int bytes;
		    while ((bytes = fis.read(buffer)) != -1) {
		        String temp = new String(buffer, 0, bytes);
		        f += temp;
		        bytes = fis.read(buffer);
		        }
		    fis.close();
        } catch (IOException e) {
        	Log.e("EXCEPTION WHILE WRITING ON INTERNAL/SD CARD",e.getMessage());
        	e.printStackTrace();
        }
    }
	

}
