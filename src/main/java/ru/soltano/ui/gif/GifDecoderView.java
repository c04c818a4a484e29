package ru.soltano.ui.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows a GIF read from a stream, decoded by the platform.
 */
public class GifDecoderView extends ImageView {

	public GifDecoderView(Context context, InputStream stream) {
		super(context);
		setImageBitmap(BitmapFactory.decodeStream(stream));
	}
}
