/*
 * Downloads a file over HTTP into the app's private storage under the same name that ends the URL,
 * since the request goes to url + local. The method returns true only after a 200 response whose
 * content type does not contain "html" has been copied in full. Any other response code or content
 * type, or any exception, returns false.
 */
package gov.dalsarex.elecciones2015.network2;

import android.content.Context;
import android.util.Log;

import gov.dalsarex.elecciones2015.util.AppUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class FileDownloader {
	
	public static boolean downloadFile(Context c, String url, String local) {

		try {
			URL fileUrl = new URL(url + local);
			// When a system proxy is configured the connection goes through it; otherwise it
			// connects directly.
			Proxy proxy = AppUtils.getSystemProxy();
			HttpURLConnection connection = null;
		    
			if (proxy == null) {
				connection = (HttpURLConnection) fileUrl.openConnection();
			} else {
				connection = (HttpURLConnection) fileUrl.openConnection(proxy);
			}

			// Both connecting and each read give up after 5 seconds, and the resulting exception
			// ends the method with false.
			connection.setReadTimeout(5000);
			connection.setConnectTimeout(5000);

            Log.v("", "URL: " + url + local);
            Log.v("", "Response code: " + connection.getResponseCode());
            Log.v("", "Content type: " + connection.getContentType());

			// A page served as text/html is refused even with status 200. A null content type
			// throws here and also ends with false.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK && !connection.getContentType().contains("html")) {
				InputStream is = connection.getInputStream();
				// MODE_PRIVATE replaces any existing file of this name, so a successful download
				// overwrites the previous copy.
				OutputStream os = c.openFileOutput(local, Context.MODE_PRIVATE);
				
				// The body is copied in 1024-byte chunks, and only the bytes each read returned
				// are written.
				byte[] b = new byte[1024];
				int read;
				
		        while ((read = is.read(b)) != -1) {
		            os.write(b, 0, read);
		        }
		        
		        os.flush();
		        os.close();
		        is.close();
                return true;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
