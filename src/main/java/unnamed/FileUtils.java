/*
 * Static byte and file-name helpers. They write a byte array to a file, build spaced lowercase hex
 * text, assemble a little-endian long, extract a base name from a file name, and find a directory
 * entry whose name contains a given stem. The only state they share is the constant hex digit
 * tables.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FileUtils {
    public static final char[] HEX_DIGITS_LOWER = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final char[] HEX_DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

    public static boolean writeBytesToFile(byte[] bytes, String dir, String name) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File file;
            // 创建指定文件夹
            File dire = new File(dir);
            // Creates the directory chain first. With a null name, dir itself is the output path:
            // mkdirs may just have created it as a directory, and the existing entry is deleted
            // before the file is opened.
            if (!dire.exists()) {
                dire.mkdirs();
            }
            if (name != null) {
                file = new File(dir + File.separator + name);
            } else {
                file = new File(dir);
                if (file.exists()) {
                    file.delete();
                }
            }

            /*
             * 写数据流
             */
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
            // Any exception is printed and the method falls through to false. Both streams are
            // closed in finally, bos first, so its buffer is flushed into fos.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 功能描述：字节数组转16进制（每个字节后跟一个空格）
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes three chars: the high nibble digit, the low nibble digit and a space.
        // For example, byte -91 (0xA5) gives (0xA5 >>> 4) = 10, so 'a', then 5, producing "a5 ".
        char[] buf = HEX_DIGITS_LOWER;
        int size = bytes.length;
        char[] chars = new char[3 * size];
        int offset = 0;
        for (int i = 0; i < size; i++) {
            byte b = bytes[i];
            chars[offset] = buf[(b & 0xf0) >>> 4];
            offset += 1;

            chars[offset] = buf[b & 0x0f];
            offset += 1;

            chars[offset] = ' ';
            offset += 1;
        }

        return new String(chars);
    }

    /**
     * 功能描述：字节数组（低位在前）转long
     */
    public static final long bytesToLong(byte[] b) {
        // Accepts at most eight bytes, least significant first. The loop starts from the last
        // byte, so that byte ends in the top position. For example, {0x01, 0x02} gives (0x02 << 8)
        // | 0x01 = 513. Masking with 0xFF stops negative bytes from sign-extending, and an empty
        // array returns 0.
        if (b.length > 8) {
            throw new IllegalArgumentException("byte array size > 8 !");
        }
        long s = 0;
        for (int i = b.length - 1; i >= 0; i--) {
            s = s << 8 | (b[i] & 0xFF);
        }
        return s;
    }

    /**
     * 功能描述：取文件名中含"."的那一段"_"分隔部分，并去掉后缀
     *
     * @param filename
     */
    public static String extractBaseName(String filename) {
        // Returns null for empty input or a name without '_'. Otherwise the last '_' part that
        // contains a dot wins, cut at its first dot. For example, "a_b_clip.mp4" yields "clip".
        if (TextUtils.isEmpty(filename)) return null;

        String temp = null;
        if (filename.contains("_")) {
            String[] base = filename.split("_");
            for (String element : base) {
                if (element.contains(".")) {
                    String[] pos = element.split("\\.");
                    temp = pos[0];
                }
            }
        }
        return temp;
    }

    /**
     * 功能描述：在目录中查找名字包含给定文件名（去掉后缀）的文件
     *
     * @param extension 后缀名或文件名
     */
    public static String findFileByExtension(String extension, String dirPath) {
        String filename = null;
        // Requires a dot in the name and cuts from the last dot on, so "clip.v2.mp4" searches for
        // "clip.v2". It returns the first listFiles entry whose name contains that stem, or null.
        // listFiles has no defined order, so with several matches any one may come back.
        if (!TextUtils.isEmpty(extension) && !TextUtils.isEmpty(dirPath) && extension.contains(".")) {
            extension = extension.substring(0, extension.lastIndexOf("."));//去掉后缀！
            File mFileDir = new File(dirPath);
            boolean exist = mFileDir.exists();
            if (exist) {
                File[] fileArray = mFileDir.listFiles();
                if (fileArray != null && fileArray.length > 0) {
                    int length = fileArray.length;
                    for (int i = 0; i < length; i++) {
                        File tempFile = fileArray[i];
                        if (tempFile.getName().contains(extension)) {
                            filename = tempFile.getName();//文件名字包含后缀即可
                            break;
                        }
                    }
                }
            }
        }
        return filename;
    }
}
