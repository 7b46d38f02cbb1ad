/*
 * Appends one timestamped line per call to a per-day text file inside the given directory,
 * creating the directory first if needed.
 */
package app.report.sdk.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把一行日志追加写入目录下当天的日志文件（log_yyyyMMdd.txt）
 */
public class FileLogger {

    public static void write(String dir, String text) {
        File folder = new File(dir);
        // exists is checked first because mkdirs returns false for a directory that is already
        // there, which would otherwise end the call early.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w("FileLogger", "cannot create " + dir);
            return;
        }
        Date now = new Date();
        // The file name and the line's timestamp come from the same Date, so a line always lands
        // in the file of the day its own timestamp shows.
        File file = new File(folder, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + text + "\n";
        // The file is opened in append mode as UTF-8 and closed after each line. On an IOException
        // the line is logged as a warning and dropped.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            writer.write(line);
        } catch (IOException e) {
            Log.w("FileLogger", "write failed: " + file, e);
        }
    }
}
