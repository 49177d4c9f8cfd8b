package it.ixlavik.app.serieintv.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the image of a URL off the main thread, decodes it scaled down to the list size and
 * keeps it in a memory cache keyed by URL. The bitmap is set on the main thread, and only if the
 * view still asks for that URL, since list rows are recycled. A missing or failed URL leaves the
 * view as it is.
 */
public class ImageLoader {

	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private Map<ImageView, String> richieste = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	// One pool for every loader: each list and detail screen makes its own loader, and a pool each would leave its threads behind
	private static final ExecutorService esecutore = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	// Side in pixels that the decoded image may be scaled down to, but not below
	protected int dimensioneRichiesta() {
		return 70;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		richieste.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (url != null) {
			esecutore.submit(new Runnable() {
				public void run() {
					final Bitmap scaricata = scarica(url);
					if (scaricata == null) {
						return;
					}
					cache.put(url, scaricata);
					handler.post(new Runnable() {
						public void run() {
							if (url.equals(richieste.get(imageView))) {
								imageView.setImageBitmap(scaricata);
							}
						}
					});
				}
			});
		}
	}

	private Bitmap scarica(String url) {
		try {
			InputStream is = new URL(url).openStream();
			ByteArrayOutputStream dati = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int letti;
			while ((letti = is.read(buffer)) != -1) {
				dati.write(buffer, 0, letti);
			}
			is.close();
			byte[] immagine = dati.toByteArray();

			// Halves the size while both sides stay at or above the requested one
			BitmapFactory.Options opzioni = new BitmapFactory.Options();
			opzioni.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(immagine, 0, immagine.length, opzioni);
			int scala = 1;
			while (opzioni.outWidth / (scala * 2) >= dimensioneRichiesta()
					&& opzioni.outHeight / (scala * 2) >= dimensioneRichiesta()) {
				scala *= 2;
			}
			opzioni = new BitmapFactory.Options();
			opzioni.inSampleSize = scala;
			return BitmapFactory.decodeByteArray(immagine, 0, immagine.length, opzioni);
		} catch (Exception e) {
			Log.e("ImageLoader", "Immagine non caricata: " + url + " " + e.getMessage());
			return null;
		}
	}
}
