/*
 * Writes a crash report as UTF-8 into a timestamped file under the directory in FilePath, creating
 * the directory first, and returns the absolute path or null on any failure.
 */
package com.sydedex.hematransport.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类，FilePath、CachePath 由 MyApplication 启动时设置
 */
public class FileUtils {

    public static String FilePath;
    public static String CachePath;

    /**
     * 将崩溃信息写入 FilePath 下带时间的文件，返回文件路径，失败返回 null
     */
    public static String saveFile(String content) {
        // Names have one-second resolution, so a second report within the same second overwrites
        // the first.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File file = new File(FilePath, "crash_" + time + ".txt");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(content.getBytes("UTF-8"));
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
