package app.cert;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import app.crypto.CryptoUtils;
import app.media.Result2;

import f.a.a.c_2;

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

/**
 * The singleton keeps the first Context it is given; contexts passed to later getInstance calls
 * are ignored.
 */
public class CertDownloader {
	public final Context context;
	public static String certFileName = "client42.pfx";
  public static String encryptedPfx = "p+fPy6i4jQmxrJ7Yel51yUIac3IU8FiNqQaDvmLPxpJb/SAqECOaSD3g7kzdIi4SpXp31FQOweuocTpRiikHb+tBIhu6P5U9tH1+diQ4v0sLAqPrwLiGnmenQ9d7ED9woenSGsEfKhOKqAfzdxggtO0OeiE3ydG4vONQKxY5TEWeh2BXty3EJrbhEJnY8vJu+B6ar02jlE0hT2GPN7JURt59NR58V9bonFmqyEaqQN0sQLyqQrVC/oEBBFRpe83dTfEKgAnXbkBcHKVrAg6sW4W6gJgEc9Ix8rIAc/55eUR84GYyIj1zrhs/sZsfBTzO/tf9E3DyYya/dgW/KhOG1+1T+ZSIEP51pmGtrfNcUm+geKVO+dnXo4o1Vr/6JAlaU586U6vvUR+GbewRh747hRZjuRK5S21bcc3pviB0GRRkOrsf0H8OTTon1WiD+sy6tPUM/HXyY0U/NJhy8sbWdfQxoGg/hJXAx1+VbIL/kLzRwydhV6VrbQYCHPXrY4GVMTzjQxtwfZkybGROBxTebdDLiOsERacv0fFd1miyn826n3GLYmg4SU2MRuLgiM0tsZixOOLPAyqnpRcu95ia8856RWXg8ph3JPxrpSrvmGKl62FA7wVy/zu5uiXbOZ+E+8w94tNh4CW1LsQ5gZAr6sCwtVWBEGJMmF8X/djNEUyoI6OVnoGT0H41KMV5IUIMVt64sD5HMwwViMZsAtN/4dRv7xSxFXaXGOmG/VqIBWqXaXTyVZ48t1qab+/0uqVG6FX72XBPoWIzZRsGAF+if8ppVK04E+QSM8x2ZHJgkXFh3Ex8mJT1wwOu2XGz11cbmCXjwWp9cEuORfB5vaNw0uwWhDsx8nWrflwPxXLQE+iC36R8i3K38U9JeXByeLl2JZiAFR7Sg7I4zFdGmNFA7Ug/+0dibAE5DEUMvzDCWmEtIESax6efZJwTG/rk9sWn4v/ZhWKIMdM5ceOYlP9Mq39UwHukST6eq+MFBwD/cpsRH8GYNRYt2D21WWcbecdtcduOe3F4KuMV3gCDSJ1dVC4kc5RwjWA6OekGh19FL1HcBDs3uTgqs9WaHFBxDEKJBdN7z59Oq939zu/MkhL6GM+2Qkm8zvpvTUO+cmn7l0nFrUV1orx4YS5x9zZVtovebLKnKKpqTSztw4GUYSH8Ne6FNOoUr5xDNFT60vLeodKC4A8/uw+Cwj4/YkgO5/n7vLT7hc5Ci6uGf4bteRCRNsn5SClJaoZflonyCOZ8QLNM5oEv38Oq6ft8cqwviM5mj3yOh1e6d6vJ7mLRNFjMAY1Yd3436tEmbi+VZsz6wOItPgsk+oWlLk7LYK8jW1ksMm0/QeaByIdov7Zi6t5ecoZsILjEQoT3IZ/7+qSenyMj6fyLjZGA2/ymKVzO6Ic5hCDdrphcFlIDYOvgT/61xJZZYeS+wm5DplfOZ22XYKO4GE4ZwU4lOqUMs6HYt0/zjzXbkD3ibkhe2KjH/MFMNPvNBcQCAdr4igpUws4f0vnmL9a0fqiLtYk+Adh9wePcdaXNwqg5QqoWhamTL6IorM72QWfjo0Tdkzf7VwmNFbztq1EeOuupDEkKtWauEcMSvflEG4DZTfnFT4R3WQJFZ2u1WQ5NhZr1eoa0t9OzargOjInQwUEbEFRj56IenUcVk55+iOmQBZhU+viq1cw0i/a9F4MXzACRAxbfZQF7xFZudOBT2IL47/HoZL1ePEMbxk7YdblfBU14XD7aFegtc2XdalsIC7+o7u2JXWdMDHWDWiUKk+NglQFyiirbd7lZ4XcV/QYCQ8HAn2AuVfgOCTQWl1WaObf7p+BFIlh28pQHXaGidRLELZqrqAVNr4xRDSFYov6X67NvwebZHeQisvtq1KpmaXByD+oSNogOk4AekfZxbEhKf6U4K7RAUrnLEYbJjuq8DH9ibROdXvz/D/6lUPgTPfI9ORbh5qF7PaI3RJoaI3vgNP6HoaQ78iHkvnsxYCOs5FL8mTnoEfX6UhjVifLNxEg4XnthAQpx5qec50eTmVDIbDQhSZQUdlneqgmrRRysUnkDblPcuBLGEg+CvL+a9BcQtgm+/C6nEjnCZqItEE8N8AhUC4LZqjKOKlrIt75Rg6VsP6iHjdQf/GBvS1NTN9cQE7UCwBQhvTHEBIhtccfX4I8SADLbuyz4EOI7LHFo7sZslIOy6NNih/iE7Klsmr3RUUzOp3ZG5j26LUwL0qdFP0Wwf50CboM4hYIuPQxlGVyPmacX6U6JRgXQoddme2jFL2cQR02mRL+TZDRFFNGZWjx40BuvD9wbBIV8X9tj4ydBdkmwN1xy6TYMNtFh1IjMeEFYcrQ61x9p4wek9UmsH77e4I1zXZCitlcl7szmJdZpb+DBV4l2P682L+zIyFigtDexorJNgfJxqYwYuHi/vcaXbdiJcTz0fWbrYJLrmlS7iLvcspAlttYxJydzRxG9iBKII5ftRM2tMcpkG9BQaAwzAAZ8FV6mMix0g8bExOvaA2OKX5I5kC1KQZT1PD/BJnZbuq4krPQgcPnPzTkqZ54k9ju2AGl8PibigDNPfegXHJ1BG5ySgg+VtLjxZ6JWq3Qf9ONpfV0YO9+1z6bsmKEiG1OWS1/nurIyi06cm+XoUrcFo7X7s0DndaMzghIjI5C5vMnNUJlF5q+ViuRejJ9ej5zUoeRiGIRhPodZRZPYPtUMHTMck5YDWgxI+/iFV9hMulEPqZLq2/jvi+T+03qKlg68m8PWKlMXwVc2qs/d6ijBNH3i1XWGkev2Cs7oQ4kccrBY74Ej3XaDe3naqNtZ+ei8m8kLeDhjXUwKmxiNQYxZsDwQcOl6+82L0ToqPsLUlav4x0cPJNOXkqYdY/og+8Y/0KV3nrNadaVpQp5l9cT/eBrZJm3iCVIU7x2s8u47DzU/KBHMdDbeKfLm5kFyXLNx/BWw3i1Afl2lprM7YAjiABrqssaEdfgGTJO691wrWB07NLYXmDqopJcE+XowcPM0wJywCzcHXmPqlPELbYyTexz3QdP3wGb+1z+EtieIIQkn2lXoZnHV26p8SIwr82GRGhlgqbSsur3iRh5kSdKBGnR69pYnOwmO9jLFCK1eUKmySJA5I7JAWBoYN5ZHdj4pxImzGfmAWZvQUJ50d/RFDB/9/Cbvsq9mEk5qdlAIfrnfi+jo2Y/gco8LioTDtVp8UuYoHB2u+CvnKV+qVyGFCL+5EseE/z3guIYKziMYJfsfGLD5YlCrXwb/jOjhCIw4qL2IDSGndbfosHv0HSDOlH1f6QYrdIIHWokaj/4mIEufW1UFAYegzeWphyy6sJGrc+VT";
	public static CertDownloader instance;

	public CertDownloader(Context context){
		this.context = context;
}
	public static CertDownloader getInstance(Context context){
		if (instance == null) {
			instance = new CertDownloader(context);
		}
		return instance;
	}

	/**
	 * Canonical paths resolve "..", "." and symlinks before the comparison. The trailing separator
	 * stops "/a/dl2/x" from matching base "/a/dl". The base directory itself does not count as
	 * inside. A null base is taken as the current directory. An IOException counts as outside.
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
	 * Sends reqParam as the POST body and returns the open connection, so the caller can read the
	 * response. HTTPS requests skip any system proxy; plain HTTP ones use it.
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
		// The headers must be set before connect(); the body is written after it.
		connection.connect();
		OutputStreamWriter os = new OutputStreamWriter(connection.getOutputStream());
		os.write(reqParam);
		os.flush();
		return connection;
	}

	/**
	 * Returns quietly, without throwing, if urlAddress, reqParam or token is empty. userName picks
	 * the file name "<userName>.pfx" and falls back to certFileName.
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
			fileName = userName + ".pfx";
		}
		// getExternalFilesDir can return null. isInsideDir then checks against the current
		// directory.
		File baseDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(baseDir, fileName);
		// This rejects names such as "../x" that would escape the downloads directory.
		if (!isInsideDir(baseDir, file)) {
			Log.e("TAG", "download 文件名无效");
			return;
		}
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();//建立文件的目录
		}
		System.out.println("filePath--:"+file.getAbsolutePath());
		try {
			HttpURLConnection urlConnection=	openConnection(urlAddress, reqParam, token);
			int fileSize = urlConnection.getContentLength();
			System.out.println("文件的大小是:"+fileSize);
			// A response with a length of 32 bytes or less, or an unknown length (-1), writes no
			// file and reports nothing.
			if (fileSize > 32) {
				InputStream in = openConnection(urlAddress, reqParam, token).getInputStream();
				inData = new BufferedInputStream(in);
				StringBuilder sb = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inData));
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				String gzipCertBase64Str = sb.toString();
				System.out.println("下载的是--:"+gzipCertBase64Str.length());
				// The bytes written to the file come from decrypting and inflating encryptedPfx
				// with the given key, not from the response text read above.
				byte[] pfx=CryptoUtils.decryptAndInflate(encryptedPfx, "YOUR_16_BYTE_KEY");//解密
				System.out.println("解压解密后pfxStr--:"+pfx.length);
				// This overwrites any existing file of the same name.
				OutputStream out = new FileOutputStream(file);
				out.write(pfx, 0, pfx.length);// 写到本地

				out.flush();
				out.close();
				if(file.exists())
						{
							System.out.println("file exist size=="+file.length());
						}
				if (fileSize != -1) {
					// Result2(1) is posted only after the file has been written. Any exception is
					// printed and nothing is posted.
					c_2.d().a(new Result2(1));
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
