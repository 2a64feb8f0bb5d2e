/*
 * Loads the voicemail promo banner through a chain of callbacks and downloads its image into the
 * app cache. loadBanner asks for the promo slot with a PromoCallback, which calls showBanner.
 * showBanner requests first access with a BannerCallback, which starts a BannerDownloadTask. The
 * task fetches the image in the background and reuses the cached file when its ETag or
 * Last-Modified date is unchanged, storing both per banner type in preferences. On the UI thread
 * it passes the banner, with its local path in text, to the listener unless the download failed or
 * the user hid that type.
 */
package it.ixdevex.tiphone.model;

import android.os.AsyncTask;

import it.ixdevex.tiphone.embox.EmboxManager;
import it.ixdevex.tiphone.managers.AccountManager2;
import it.ixdevex.tiphone.status.AppPreferences;
import it.ixdevex.tiphone.ui.views.SegreteriaBanner;
import it.ixdevex.tiphone.ui.views.SegreteriaBanner.BannerType;
import org.fenvavia.ngn.a_2;
import org.fenvavia.ngn.utils.NgnLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BannerLoader {

	/**
	 * Shared with PromoCallback, which logs under this tag.
	 */
	static final String TAG = BannerLoader.class.getCanonicalName();

		public void loadBanner(ShowBannerListener listener) {
		EmboxManager.getInstance().fetchPromoSlot(new PromoCallback(this, listener));
	}
	
	static class BannerDownloadTask extends AsyncTask<String, String, String> {
		private SegreteriaBanner banner;
		private File cacheDir;
		private ShowBannerListener listener;
		
		public BannerDownloadTask (SegreteriaBanner banner, ShowBannerListener listener)
		{
			this.banner = banner;
			this.listener = listener;
			// The cache directory is read when the task is built, and every file this task writes
			// must resolve inside it.
			cacheDir = a_2.d().getCacheDir();
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;

			try {
				connection = (HttpURLConnection)new URL(sUrl[0]).openConnection();

				connection.setUseCaches(false);

				// expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) 
				{
					// A non-200 reply marks the banner NONE, so onPostExecute never shows it.
					banner.type = BannerType.NONE;
				}
				else
				{
					boolean isCachedFileValid = true;
					boolean fileExists = false;
					String eTag, localETag;
					String fileName = "";
					String fileUrl = "";
					long lastModified, cachedFileLastModified;
					String disposition = connection.getHeaderField("Content-Disposition");
					if (disposition != null) 
					{
						//it 's a file download
						int index = disposition.indexOf("filename=");
						if (index > 0) 
						{
							// Skips the 10 characters of filename=" and drops the last character,
							// the closing quote: for attachment; filename="promo.png" the name is
							// promo.png. A header without filename= leaves the name empty, which
							// resolves to the cache directory itself and fails the check below.
							fileName = disposition.substring(index + 10, disposition.length() - 1);
						}
					} 
					else 
					{
						// no disposition header: take the name from the URL
						fileName = sUrl[0].substring(sUrl[0].lastIndexOf("/") + 1, sUrl[0].length());
					}
					fileUrl = cacheDir.getAbsolutePath();
					fileUrl += "/";
					fileUrl += fileName;

					File mediaFile = new File(fileUrl);
					// The trailing separator makes the prefix test reject names that resolve
					// outside the cache directory, such as ../x, as well as the directory itself;
					// the IOException reaches the catch and sets NONE.
					String cacheDirPath = cacheDir.getCanonicalPath() + File.separator;
					if (!mediaFile.getCanonicalPath().startsWith(cacheDirPath))
					{
						throw new IOException("Invalid file name: " + fileName);
					}

					// check if file already exists in cache directory
					if (mediaFile.exists() && !mediaFile.isDirectory())
					{
						fileExists = true;
					}
					
				    // Get remote and local eTag
				    eTag = connection.getHeaderField("ETag");
				    localETag = AppPreferences.EmboxBannerImgEtag.getImgEtag(banner.type);
				    
					// check if already cached file is still valid
				    lastModified = connection.getLastModified();
				    cachedFileLastModified = AppPreferences.EmboxBannerImgLastModified.getImgLastModified(banner.type);
				    // With an ETag, the cache is valid only when it equals the stored one. Without
				    // one, the cache is invalid when the server gives no date (0) or a date newer
				    // than the stored one, e.g. 2000 against a stored 1500.
				    if( (eTag != null && !eTag.contentEquals(localETag)) ||
				        (eTag == null && (lastModified == 0 || lastModified > cachedFileLastModified)) )
				    {					    	
						isCachedFileValid = false;
				    }
				    
				    if( !isCachedFileValid )
				    {
				    	// A changed image clears the dont-show flag for this type, so a banner the
				    	// user hid appears again once its image changes.
				    	AppPreferences.EmboxBannerDontShow.setDontShow(banner.type, false);
				    }
					
					// The file is downloaded when it is missing or the cache is invalid; otherwise
					// the existing file is used as is.
					if(fileExists && isCachedFileValid) 
					{
						NgnLogger.logDebug(TAG, "CACHED: eTag=" + eTag + " - lastModified=" + lastModified);
					}
					else
					{
						NgnLogger.logDebug(TAG, "NEW: fileExists = " + fileExists + " isCachedFileValid = " + isCachedFileValid);
						NgnLogger.logDebug(TAG, "File URL: " + sUrl[0]);

						// if cached file is invalid, override. Connection is still opened, so read data
						input = connection.getInputStream();
						// open output stream for writing data to a local file
						output = new FileOutputStream(fileUrl);

						byte data[] = new byte[1024];
						int count;
						while ((count = input.read(data)) != -1) 
						{
							// append data to OutputStream. This way
							// image file is being saved in a parts, not as a single byte array
							output.write(data, 0, count);
						}
						// flush here
						output.flush();
					}

					// Save eTag into preference
					AppPreferences.EmboxBannerImgEtag.setImgEtag(banner.type, (eTag == null ? "" : eTag));
					// Both validators are stored even on a cache hit, and a missing ETag is stored
					// as an empty string, so the next comparison sees a non-null value.
					AppPreferences.EmboxBannerImgLastModified.setImgLastModified(banner.type, lastModified);
					
					// text carries the local file path to the listener, not display text.
					banner.text = fileUrl;
				}
			} catch (Exception e) {
				// Any failure, including the path check, URL or I/O errors, marks the banner NONE
				// so it is not shown.
				NgnLogger.logError("Error: ", e.getMessage());
				banner.type = BannerType.NONE;
			} finally {
				// Streams are closed before disconnecting; a close failure is only logged and does
				// not skip the disconnect.
				try {
					if (output != null) {
						output.flush();
						output.close();
					}
					if (input != null)
						input.close();
				}
				catch (Exception ignored) 
				{
					NgnLogger.logError(TAG, "Error in closing streams!");
				}

				if (connection != null)
					connection.disconnect();
			}
			
			// The result is unused; the outcome travels through banner.type and banner.text.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread after doInBackground, so the listener may touch views.
			BannerType bannerType = banner.type;

			if (    (bannerType != BannerType.NONE)
					&& !AppPreferences.EmboxBannerDontShow
					.isDontShow(bannerType)) {
				// posso mostrare il banner
				this.listener.onBannerReady(banner);
			}				
		}
	}


	/**
	 * Package-private so the callbacks can continue the chain; the first-access request uses the
	 * current account's CLI.
	 */
	final void showBanner(ShowBannerListener listener){
		EmboxManager.getInstance().requestFirstAccess(AccountManager2.getInstance().getCli(), new BannerCallback(this, listener));
	}

	/**
	 * Receives a banner only when its image was obtained and the user has not hidden that banner
	 * type.
	 */
	public interface ShowBannerListener {
		public abstract void onBannerReady(SegreteriaBanner banner);
	}
}
