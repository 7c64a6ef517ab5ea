/*
 * Wraps java.io for the text and byte files the SDK keeps on disk: reading a whole file into one
 * string, writing or overwriting text, writing raw bytes, creating empty files and deleting trees.
 * The text writers call createParentDirs, which relies on getParentPath, so a missing folder is
 * made before the file is opened. readFile and writeFile turn any IOException into a
 * RuntimeException, so callers that must not crash catch that type, while createFile prints and
 * swallows its errors instead.
 */
package com.lanmera.sdk.core;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 文件工具
 */
public class FileUtil {
    /**
     * Reads a text file, joining its lines with "\r\n".
     *
     * @param filePath input file path
     * @param encoding specify encoding when reading
     * @return content of file, or null if the path is not a file
     */
    public static StringBuilder readFile(String filePath, String encoding) {
        File file = new File(filePath);
        StringBuilder fileContent = new StringBuilder("");
        // A missing path or a directory gives null, while an existing empty file gives an empty
        // builder, so callers test for null to tell "no file" apart from "no text".
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            // Looked up before the file opens, so a bad name leaves no stream open.
            Charset charset = Charset.forName(encoding);
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charset);
            reader = new BufferedReader(inputStreamReader);

            String line;
            int lineCount = 0;

            while ((line = reader.readLine()) != null) {
                // The separator goes before every line but the first, so a file holding "a\nb\n"
                // reads back as "a\r\nb": readLine drops the line endings and no trailing
                // separator is added.
                if (lineCount++ > 0) {
                    fileContent.append("\r\n");
                }
                fileContent.append(line);
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return fileContent;
    }

    public static boolean overwriteFile(String filePath, String content) {
        return writeFile(filePath, content, false);
    }

    /**
     * 获取父路径
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Only File.separator is searched for, so "/a/b/c.txt" gives "/a/b", "c.txt" gives "" and
        // "/c.txt" also gives "" because the cut falls at index 0.
        int index = path.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }
        return path.substring(0, index);
    }

    public static boolean createParentDirs(String path) {
        String parentDirPath = getParentPath(path);
        // An empty parent, as for "c.txt" or "/c.txt", returns false without touching the disk.
        if (TextUtils.isEmpty(parentDirPath)) {
            return false;
        }
        File dir = new File(parentDirPath);
        boolean mkdirRet = true;

        // An existing directory counts as success; mkdirs returns false when it cannot create the
        // path, including when a plain file already holds that name.
        if (!(dir.exists() && dir.isDirectory())) {
            mkdirRet = dir.mkdirs();
        }
        return mkdirRet;
    }

    public static boolean deleteRecursively(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        } else if (file.isDirectory()) {
            // listFiles is checked because it can return null on an I/O error; the result of each
            // child delete is not collected.
            if (file.listFiles() != null) {
                for (File f : file.listFiles()) {
                    if (f.isFile()) {
                        f.delete();
                    } else if (f.isDirectory()) {
                        deleteRecursively(f.getAbsolutePath());
                    }
                }
            }
            // The result reflects only this directory: if any child was left behind, deleting the
            // still non-empty directory returns false.
            return file.delete();
        }
        return false;
    }

    /**
     *
     * @param filePath target file path, parent dirs are created if needed
     * @param content text to write
     * @param append if true, we will append to the original file,
     *               otherwise we will overwrite the file.
     * @return false if content is empty, true once written
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        FileWriter fileWriter = null;
        try {
            // The result of createParentDirs is not checked; if the folder is still missing, the
            // FileWriter constructor throws and the catch below turns that into a
            // RuntimeException.
            createParentDirs(filePath);
            fileWriter = new FileWriter(filePath, append);
            fileWriter.write(content);
            fileWriter.close();
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return true;
    }

    /**
     * Write bytes to a file with specified filepath. Parent dirs will be created if they are not exist.
     * @param bytes  target bytes should be write to file
     * @param target target filepath
     * @throws IOException
     */
    public static void writeBytes(byte[] bytes, String target) throws IOException {
        // getAbsoluteFile makes sure getParentFile is not null even for a bare name such as
        // "out.bin".
        File file = new File(target).getAbsoluteFile();
        file.getParentFile().mkdirs();
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
        try {
            os.write(bytes);
        } finally {
            // Closing the buffered stream flushes what it holds and closes the file stream beneath
            // it, and the finally block does this even when write throws.
            os.close();
        }
    }

    /**
     * 用于创建新文件
     *
     * @param path 文件路径
     */
    public static void createFile(String path) {
        // Every failure, such as a refused createNewFile, is printed and dropped, so the caller
        // cannot tell from this method whether the file exists afterwards.
        try {
            File file = new File(path).getAbsoluteFile();
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } else {
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
