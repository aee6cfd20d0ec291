/*
 * acquireLatestImage gives null until ScreenStandIn draws a frame, then a new image of that last
 * frame, scaled to the reader's size, on every call.
 */
package standin;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

import java.nio.ByteBuffer;

/**
 * Stand-in for the images of a capture surface: Robolectric's ImageReader gives images without
 * pixel planes, so the latest image here holds the last frame that ScreenStandIn drew, in
 * RGBA_8888 at the reader's size.
 */
@Implements(ImageReader.class)
public class ShadowScreenImageReader extends ShadowImageReader {
    @RealObject
    private ImageReader reader;

    @Implementation
    protected Image acquireLatestImage() {
        Bitmap frame = ScreenStandIn.lastFrame;
        if (frame == null) {
            return null;
        }
        return new FrameImage(Bitmap.createScaledBitmap(frame, reader.getWidth(), reader.getHeight(), false));
    }

    static final class FrameImage extends Image {
        final Bitmap bitmap;
        final long timestamp = System.nanoTime();

        FrameImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        @Override
        public int getWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getHeight() {
            return bitmap.getHeight();
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Rect getCropRect() {
            return new Rect(0, 0, getWidth(), getHeight());
        }

        @Override
        public Plane[] getPlanes() {
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(buffer);
            buffer.rewind();
            return new Plane[]{new Plane() {
                @Override
                public int getRowStride() {
                    return bitmap.getWidth() * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }

        /**
         * Does nothing; a real Image frees its buffer here and throws IllegalStateException on
         * later access.
         */
        @Override
        public void close() {
        }
    }
}
