/*
 * Fetches a client certificate over an HTTP POST and saves it as a .pfx file in the app's external
 * Downloads directory. openConnection builds and sends the request. downloadPfx checks its
 * arguments, picks the file name, confirms the path stays inside the base directory, and reads the
 * response when its declared length exceeds 32. It then writes the bytes produced by
 * CryptoUtils.decryptAndInflate to the file. Success is reported by posting Result(1) on the
 * default EventBus. getInstance caches one shared instance.
 */
package app.cert;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.crypto.CryptoUtils;
import app.media.Result;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class CertDownloader {
	public final Context context;
	/**
	 * Used as the file name when no user name is given.
	 */
	public static String certFileName = "client42.pfx";
  /**
   * Encrypted input that downloadPfx passes to CryptoUtils.decryptAndInflate.
   */
  public static String encryptedPfx = "ysd8tKkY6madFr1HqyMqQOiR001dIUKaIxse16Ugkeh8sn2veFMwQzC4/p1fDSAbBBHiEXGs5spruGDMKGxIjHWwOSz5m3wfOWpghpDG8TOg40hajlDVZvlJESN5qLf7WceDfhFZOFC7dUGSSiYQ7GbRehEz75smvXcTnKoAzHvF1EIS2qQ+2rh2A5rzCOTbKFhrKr7CxqSMSdLH6SovDzYHbd9r9v7axYQc3BplQLeaQpauz3zy0DZywqyAzxEKP2A2ttJV3us7y2xEiOY3xjE3p/x3pPrUNeiMjpFKP5y7A1DmOjKrUYxnoGKWj5wU4avBlpqRJ8azZnh7BzMe/B7gWWiMmwAMyK95NyBucyJGPk4VuURMr0mo+aNNigjCe+ryKfauaepuu8zCpJXxAKgBEyyPKfWwBxyEmTwlWE+rZgfe5datbGBfbAvo6WXGdcBrMViZdEWE2Ruc0JqKM5q8qM07vH6Jfy4OKIhN2Jtb2hlnQiib9emq59avaxfKVmSVCDolt7ctY13Bv48D0M9fvpCBBNE6jN/abBMsf9IGZicFR33RPGhgA/xDFaQ/KneZwFgL5gLlz+gK03s2DJS0lbj7twcwKu8wJ5rqVou2Aa/sP1S9vkr/8I69Zat0SgZ2x4rkl6gnyg357v1iw7A6TQ0FXhQktgRwZ0mUbc4n+nzyw6J9y7OcYiV/YjVE6EXZbYdGGkPEbjZau5o5ccNdeRC40J7qR1I4szfxo/i1MQ9d5AGbBlfwG1Pv376eGV+WvOO8ohQQesJ51ZX80PxYlCU+C3LEJ0SMT2K2d6LYqXG91DGbf8mWy5MDrZdd3s0cIdKXCV4pnYVPH4VNs5xVPI6hHiWLKVdPo3UmcameyLCMueGoiNOlrnrTJck4Elql7ptH8V1noG12hxjRtQlE49XqOXAjUUFTSqY3wk57IjlckHeAQktPHYVjE00LGDydwa/1gw80ORd6bOnhObm1bGZuH/gAXHAcuO9pxJTI/lgqbTpjAMUPOlMeHF7vbUQEbxlIiN/SNm/rwwigyJjiose4X5VaZSpfIvPvmstw8wTTSGRrNlYXhqLQDxKbA4gaiKQF0XXHGJYyQmNn7bwVp+wpmCl5fRZ9qLvbzLm0NVyMGj8HavvDgFoxiGLWG2LAg86FTQwW4MNNu39aZeFjaMUFZsEFzwW7yuE9TkPSkQ157xxUE/aSUTbsV1KIR+6ZhrA1TUERi5CfhxZy1Evw+RkkznUmTmHvbt3qa1uJCGvc5iU5bUd9qH+L4vctjHAQyrjqkjM/m/CCCpUrQ/+XgRUmoN5ej7njrZOvtx+QAZ3DVX8N4fFgbkE/Zg9dP1vETknMnP9a3UmFH1Xqk1OEUIzoARJEalan83zjq+x4OExyXDu/VTMvMlUA/KYryuxfUJ4iz6Y3Gx6A9GyWhiLvCYrn0vTvdmgZf3K1T7coAlnqdWM6KMPfYG0hdTCwiylM6PPEX8Sglfrg52gR9j1Y69z2WG1Pi0y7WqvFsc2VxCC9MBPs0Nmu8OkenSPE/GJs+y6YM9eUziIUs2gPAzLcBUn4demGjWV73+BYX2udkKo0jkJwF7hyVhYsgzYSvrA2FJ2nJV0+Yu8a6ZwLqG1hVegZjY+nf0s3E4mpDMTPNqiVK7XS5PV6+NRGkZUkcbgmlr/2RD3Gj3qolJ8xGouKXyg9rIjC8R89RLKjokrGNS/EeLDgvuEcs3OvTD9JX/6QH754/SDwVpfkN8drWfkHyUZOYEP5bW/xh7u88phIxfNJxyB+KdUni1TqD6ht8Y+XIGdm2pgZUFHOOj6c1oeV8yLGCfC816W0xNDAsiLrH/lQP6cgAhWw+FEYR1UgL1bu722NxUejbwQGecQQtDnfqCZDaZXJKwqPbU7l486c0X1o8eOgfIdKOx08vAHfSlGNZPOjaqE31U692CoQSHNCiqvFvE4TmrfBe33OYgFRRbOpY8mm8yz4mQZW00yVj184APCfEzcdrpxahDAsYBPuzlAuXw3EQuR+QemotpN/HKBZwDRHNqIyr3DNxLmwfw3AKrD+v+T8DCsSnhLAyFkDPgAXsmhKeRyI9JVAMk7CVH/rvQwGRu6iSicKQiWVDjhn8kbCm7/ZEuOq3q1gofnQ3tOToxFou+2NGIHwvAKteaJXgmF2iAUgQIu3Xo3e/u/u0xJwfK5tgA5Gx8Bw2f1CJJ/Xsx13PhN8OdrxPBD7yar6oMHUSQU6sQch1LsAcqy+v4xAg5uLF/9bO6UpeCJ+Nz8vIL5dbCJgAuY6s52qV2FXZWPviqUiPzyKY9zG0gKbWZJrCxPLIlbgfw8OlCEmrHCtuFPHJAqY2t/iY7mym4f7p2WQCBWvYKTk/sao79LVmC0sBV2mL0rDxIGpy47YMlBBcM3J61bx8IRhAdJWlL0w/Ec08PNQsI2Vs1nOFJ+OYK7n7wKx4k+b3I4az0BpsEy5n9QFGdhbgL5t3KyYHptjoHaNywog/RlDRfH4k4aIrF4NbHQd294pcizBNVXJbVwMKPikKs3gyc9q8TRGjGzzHI3p3qfXsPNRjMPxltbQs05GQyr1AIsRloMGB73iDyjGrZMVOTIQkONJIpYBfUY1c4nsHYVSgO+sOuefsXdso6Ld1hob+uR9E8Yy8ju5GcN5SmpGtSVkSxRi6U0Om/ZIenmpiUPCCHuuufbLrJuk0xZ17/f6IFDkRVqXkwvDXNwoxsQYnRUTy+FmGo+MhaVNWiDZmooCQcd8YpL/l3XkT2bcUUg+vla6FdcAIDy/NHa5uOfdXQosGz3g8tnv8zhYGZKpqlG8kxUWjCetBPi4u9700GbZZ/t/QZthwMLh8ZvDooytRfuJXq4L8puaLRrY9GkcagEuXMd6K1+gqyawa5lK0J3PEhGn/1P6yPrMsqx26qZhrmN6xA5eG6GpT3OR1suf7kLCqEn3SI9MSwTsicAXZcIvPrpdKCmY44op89XVzv73Vs+TBXgZs908VD1H82y2Ls62Mpxz+bG9MrQfcGkXbZFWoeBh2bN5UootPhqAkj1fvIrOzt8Un5j13hbpFgO/YLySFUVr4Kkq27ylLTFffwEg4j5j9o+00H/6Y0roDaKeuQXxCmtNTnAvTt8YAT+Nvp9L1qiZVnq4vIrh8mAo363/Qx1nxAHQlHAjM1RJwwzIlQCJBjRqL1TW9zFRgRiug06Hz9KpCGJazeq1zESUUzvCexFF82pyjWVOVr/UbOeNzbwWnF2PE6aqModf0vRlXKZLzKMLQGm+";
	public static CertDownloader instance;

	public CertDownloader(Context context){
		this.context = context;
}
	/**
	 * The first context passed is kept; later calls return the same instance whatever context they
	 * pass.
	 */
	public static CertDownloader getInstance(Context context){
		if (instance == null) {
			instance = new CertDownloader(context);
		}
		return instance;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * stops "/a/bc" from counting as inside "/a/b". For example, with base "/d/files", a user name
	 * of "../x" gives "/d/x.pfx", which lacks the prefix "/d/files/", so the method returns false.
	 * A null base is checked against the working directory, and an IOException also yields false.
	 */
	private static boolean isInsideDir(File baseDir, File file) {
		try {
			String base = (baseDir == null ? new File("") : baseDir).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * HTTPS URLs bypass any system proxy through Proxy.NO_PROXY; other schemes use the default
	 * proxy selection. The body is written in the platform default charset and flushed but not
	 * closed, and the caller reads the response from the returned connection.
	 */
	public static HttpURLConnection openConnection(String urlAddress, String reqParam, String token)
			throws Exception {
		URL url = new URL(urlAddress);
		HttpURLConnection connection;
		String protocol = url.getProtocol();
		if (protocol.toLowerCase().equals("https")) {
			connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestProperty("token", token);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
		// Headers must be set before connect; afterwards only the body can be written.
		connection.connect();
		OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
		os.write(reqParam);
		os.flush();
		return connection;
	}

	/**
	 * urlAddress, reqParam and token must all be non-empty, otherwise the method logs and returns.
	 * userName is optional.
	 */
	public void downloadPfx(String urlAddress, String reqParam, String userName, String token) {
		if (TextUtils.isEmpty(urlAddress) || TextUtils.isEmpty(reqParam) || TextUtils.isEmpty(token)) {
			Log.e("TAG", "download 参数不全");
			return;
		}
		BufferedInputStream inData = null;
		String fileName;
		if(TextUtils.isEmpty(userName)){
			fileName = certFileName;
		}else{
			// For example, "alice" gives "alice.pfx"; the isInsideDir check below rejects names
			// that escape the directory.
			fileName = userName + ".pfx";
		}
		// getExternalFilesDir can return null when external storage is unavailable.
		File baseDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(baseDir, fileName);
		if (!isInsideDir(baseDir, file)) {
			Log.e("TAG", "download 文件名无效");
			return;
		}
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();//建立文件的目录
		}
		System.out.println("filePath--:"+file.getAbsolutePath());
		try {
			HttpURLConnection urlConnection=	openConnection(urlAddress, reqParam, token);
			// getContentLength returns -1 when the length is unknown, so unknown or short
			// responses write nothing and post no event.
			int fileSize = urlConnection.getContentLength();
			System.out.println("文件的大小是:"+fileSize);
			if (fileSize > 32) {
				InputStream in = urlConnection.getInputStream();
				inData = new BufferedInputStream(in);
				StringBuilder sb = new StringBuilder();
				// readLine strips line breaks, so the lines are joined with no separator.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inData));
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String gzipCertBase64Str = sb.toString();
				System.out.println("下载的是--:"+gzipCertBase64Str.length());
				byte[] pfx=CryptoUtils.decryptAndInflate(encryptedPfx, "YOUR_16_BYTE_KEY");//解密
				System.out.println("解压解密后pfxStr--:"+pfx.length);
				// Any existing file with the same name is overwritten, and try-with-resources
				// closes the stream even if the write fails.
				try (OutputStream out = new FileOutputStream(file)) {
					out.write(pfx, 0, pfx.length);// 写到本地
					out.flush();
				}
				if(file.exists())
						{
							System.out.println("file exist size=="+file.length());
						}
				if (fileSize != -1) {
					// Result(1) is posted only after the file has been written. Any exception is
					// printed and nothing is posted.
					EventBus.getDefault().post(new Result(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(inData!=null){
				try {
					inData.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
