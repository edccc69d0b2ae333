/*
 * Launches the camera app to take a photo, directing its output to a timestamped JPEG in the
 * external storage root when storage is mounted.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class ImageCapture {

    /**
     * Replaced on each call that finds storage mounted; otherwise it keeps the previous value.
     */
    public static File photoFile; // 拍照得到的图片文件

    /**
     * 打开相机拍摄照片
     */
    public static Uri captureImage(Context context) {
        Intent  intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String sdstatus = Environment.getExternalStorageState();
        Uri photoUri= null;
        if (sdstatus.equals(Environment.MEDIA_MOUNTED)){
            File externalStorageDir = Environment.getExternalStorageDirectory();
            photoFile = new File(externalStorageDir, System.currentTimeMillis() + ".jpg");
            photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(context, "com.afollestad.materialdialogs.fileProvider", photoFile) : Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        ((Activity) context).startActivityForResult(intent, 102);
        // Null when storage is not mounted. The camera is then started without EXTRA_OUTPUT and
        // returns only a small thumbnail in its result.
        return photoUri;
    }


}
