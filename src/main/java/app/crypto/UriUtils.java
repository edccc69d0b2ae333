/*
 * Turns a Uri into a file path. A file Uri gives its path directly, a content Uri is looked up in
 * the media _data column, and any other scheme gives null.
 */
package app.crypto;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由Uri得到文件路径
 */
public class UriUtils {

    /**
     * file: 的路径, 或 content: 在媒体库中的路径; 没有时返回null
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // The query may return null, which try-with-resources allows; only the first row is
            // read.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    return column == -1 ? null : cursor.getString(column);
                }
            }
        }
        return null;
    }
}
