package it.ixlavik.app.serieintv.image;

import android.content.Context;

/**
 * ImageLoader for the detail screen, which decodes the image at a larger size.
 */
public class ImageLoaderBigger extends ImageLoader {

	public ImageLoaderBigger(Context context) {
		super(context);
	}

	@Override
	protected int dimensioneRichiesta() {
		return 300;
	}
}
