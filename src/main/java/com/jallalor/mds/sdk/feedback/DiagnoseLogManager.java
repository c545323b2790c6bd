/*
 * Appends time-stamped lines to a single diagnose log file and writes the app info as a header
 * line when the file is first created. write is synchronized, so calls on one instance never
 * interleave their lines.
 */
package com.jallalor.mds.sdk.feedback;

import com.jallalor.mds.sdk.config.AppConfig;
import com.jallalor.mds.sdk.feedback.utils.LogSaveUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 诊断日志：每行带时间，写入 AppConfig.rootPath/DiagnoseLog/diagnose.log，新文件以软件信息开头。
 */
public class DiagnoseLogManager {

    public File getLogFile() {
        // rootPath is joined by string concatenation, so it must end with a path separator.
        return new File(AppConfig.rootPath + "DiagnoseLog", "diagnose.log");
    }

    public synchronized void write(String text) {
        File file = getLogFile();
        file.getParentFile().mkdirs();
        // Existence is checked before the writer opens, because opening in append mode creates the
        // file.
        boolean isNew = !file.exists();
        try (FileWriter writer = new FileWriter(file, true)) {
            if (isNew) {
                writer.write(LogSaveUtils.getInstance().getAppInfo() + "\n");
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            // Write failures are printed and swallowed, so callers never see them.
            e.printStackTrace();
        }
    }
}
