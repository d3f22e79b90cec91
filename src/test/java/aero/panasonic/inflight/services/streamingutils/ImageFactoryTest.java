/*
 * Robolectric test that loads a bundled icon by file name into an ImageView through the image
 * factory, checks that it is drawn 16 pixels wide, and checks that the same Bitmap object is held
 * in the factory's memory cache under that file name.
 */
package aero.panasonic.inflight.services.streamingutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The player skins' control icons, loaded from the SDK's bundled drawables by file name. */
@RunWith(RobolectricTestRunner.class)
public class ImageFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsABundledIconShrunkToTheSizeAskedAndCachesIt() {
        ImageFactory factory = new ImageFactory(context);
        ImageView view = new ImageView(context);

        factory.loadBitmap("ic_media_play.png", view, 16, false);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());
        // assertSame rather than assertEquals: the cache must hold the very Bitmap object that the
        // view shows.
        assertSame(shown, factory.getBitmapFromMemCache("ic_media_play.png"));
    }
}
