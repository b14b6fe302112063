// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable): the served AAR decodes through a native
// library built for Android only, which can't load on this host. Here it is a plain ImageView that shows the first
// frame of the GIF file it is given (BitmapFactory), without the animation.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * uri is a file:// uri of a GIF
     */
    @Override
    public void setImageURI(Uri uri) {
        setImageBitmap(uri == null ? null : BitmapFactory.decodeFile(uri.getPath()));
    }
}
